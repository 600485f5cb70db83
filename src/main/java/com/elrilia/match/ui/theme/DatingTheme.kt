/*
 * Builds the app's single dark Material 3 theme by mapping LuxePalette colours onto colour-scheme
 * roles and pairing them with LuxeMaterialShapes.
 */
package com.elrilia.match.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * darkColorScheme fills every role not named here with Material's dark defaults.
 */
private val LuxeColorScheme = darkColorScheme(
    primary = LuxePalette.pink,
    onPrimary = Color.White,
    secondary = LuxePalette.gold,
    onSecondary = LuxePalette.textOnGold,
    background = LuxePalette.bg,
    onBackground = LuxePalette.textPrimary,
    surface = LuxePalette.surface1,
    onSurface = LuxePalette.textPrimary,
    surfaceVariant = LuxePalette.surface2,
    onSurfaceVariant = LuxePalette.textSecondary,
    error = LuxePalette.danger,
    outline = LuxePalette.borderStrong,
)

/** Dark Material 3 theme built from [LuxePalette] and [LuxeMaterialShapes]. */
@Composable
fun DatingTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LuxeColorScheme, shapes = LuxeMaterialShapes, content = content)
}
