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
internal object ProfileDetailScreenLambdas {
    /**
     * These four vals draw the same 20 dp gap; changing the height of one leaves the other three
     * unchanged.
     */
    val lambda2064146797: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val lambda718233801: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val lambda288071723: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    val lambdaMinus1488003351: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }

    /**
     * No tint is passed, so the icon takes the current LocalContentColor rather than the fixed
     * white of the photo preview icons.
     */
    val lambdaMinus514482368: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад"
        )
    }

    val lambdaMinus1026656279: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Filled.MoreHoriz,
            contentDescription = "Действия"
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item body.
     */
    val lambda1918926408: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Фото",
            style = MaterialTheme.typography.labelMedium,
            color = LuxePalette.textMuted,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
    }

    /**
     * With no receiver, this fits any composable slot.
     */
    val lambdaMinus1864739884: @Composable () -> Unit = @Composable {
        Text(
            "Пока нет подарков. Удивите первым.",
            style = MaterialTheme.typography.bodyMedium,
            color = LuxePalette.textMuted
        )
    }
}
