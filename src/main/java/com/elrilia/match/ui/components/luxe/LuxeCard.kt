/*
 * Wraps caller content in a rounded, flat-colored box with an optional 1.dp border and inner
 * padding. Every styling default comes from the Luxe theme, so callers override only what differs.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.ui.theme.luxeSpacing

/**
 * Base luxury card. Flat background, optional subtle border, no gradient.
 */
@Composable
fun LuxeCard(
    modifier: Modifier = Modifier,
    contentPadding: Dp = luxeSpacing.cardPadding,
    background: Color = LuxePalette.surface1,
    shape: RoundedCornerShape = LuxeShapes.medium,
    showBorder: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first, so its own padding lands outside the card. Padding comes
    // last so it insets content inside the background and border. When showBorder is false, the
    // plain Modifier leaves the chain unchanged.
    Box(
        modifier = modifier
            .clip(shape)
            .background(background, shape)
            .then(if (showBorder) Modifier.border(1.dp, LuxePalette.border, shape) else Modifier)
            .padding(contentPadding),
    ) { content() }
}
