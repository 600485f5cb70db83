/*
 * Holds three icon lambdas for a photo preview screen, each drawing a Material icon tinted white
 * and carrying a spoken label for accessibility services. Because they are vals on an object,
 * every caller receives the same lambda instance.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Singleton holder for non-capturing composable lambdas.
 * Cached instances avoid creating new objects on every recomposition.
 */
internal object PhotoPreviewScreenComposables {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts, so the "previous" direction follows
     * the reading order.
     */
    val previousIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Назад", tint = Color.White)
    }

    /**
     * This arrow is auto-mirrored like previousIcon, so in right-to-left layouts the two arrows
     * swap together and stay opposite.
     */
    val nextIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Вперёд", tint = Color.White)
    }

    /**
     * MoreVert is not auto-mirrored, so it looks the same in either layout direction.
     */
    val menuIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Filled.MoreVert, contentDescription = "Меню", tint = Color.White)
    }
}
