/*
 * Supplies ready-made content for a profile detail screen. Four spacers and a photos header take a
 * LazyItemScope receiver, so they can only be used as lazy list item content. Two icons and an
 * empty-gifts message fit plain composable slots. The text styles and colors are read from
 * MaterialTheme and LuxePalette when the lambda composes, so they follow the theme in effect at
 * that point.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette

/**
 * Singleton holder for the non-capturing composable lambdas of the profile detail screen,
 * shared as single instances.
 */
internal object ProfileDetailScreenComposables {
    /**
     * All four spacers are identical 20dp gaps; because they are separate vals, one gap can be
     * changed without affecting the others.
     */
    val afterPhotoSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val afterInfoSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val afterActionsSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * No tint is passed, so the icon takes the content color of its enclosing container, unlike
     * the white icons of the photo preview.
     */
    val backIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад"
        )
    }

    /**
     * MoreHoriz is not auto-mirrored, whereas the ArrowBack in backIcon flips in right-to-left
     * layouts.
     */
    val actionsIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Filled.MoreHoriz,
            contentDescription = "Действия"
        )
    }

    /**
     * The 20dp horizontal inset sits on the Text itself, so the header stays inset even when the
     * list item has no padding of its own.
     */
    val photosHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Фото",
            style = MaterialTheme.typography.labelMedium,
            color = LuxePalette.textMuted,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
    }

    /**
     * This lambda sets no padding and has no list receiver, so its spacing depends entirely on the
     * slot that hosts it.
     */
    val noGiftsText: @Composable () -> Unit = @Composable {
        Text(
            "Пока нет подарков. Удивите первым.",
            style = MaterialTheme.typography.bodyMedium,
            color = LuxePalette.textMuted
        )
    }
}
