/*
 * Builds the app's gradient brushes from LuxePalette colors and a few fixed tints. Each property
 * is a getter, so every read creates a new Brush instead of sharing one instance. The vertical
 * pink and gold brushes run from soft to deep going down, while pinkCtaHorizontal and goldCta run
 * from deep to soft going right.
 */
package com.elrilia.match.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object LuxeGradients {
    val pinkCta: Brush
        get() = Brush.verticalGradient(
            listOf(LuxePalette.pinkSoft, LuxePalette.pink, LuxePalette.pinkDeep),
        )
    val pinkCtaHorizontal: Brush
        get() = Brush.horizontalGradient(
            listOf(LuxePalette.pinkDeep, LuxePalette.pink, LuxePalette.pinkSoft),
        )
    val goldCta: Brush
        get() = Brush.horizontalGradient(
            listOf(LuxePalette.goldDeep, LuxePalette.gold, LuxePalette.goldSoft),
        )
    val goldVertical: Brush
        get() = Brush.verticalGradient(
            listOf(LuxePalette.goldSoft, LuxePalette.gold, LuxePalette.goldDeep),
        )
    /**
     * With endY at positive infinity the gradient spans the full height of the drawn area, fading
     * from clear at the top to 85% black at the bottom, with the 25% stop at the midpoint.
     */
    val heroOverlay: Brush
        get() = Brush.verticalGradient(
            listOf(
                Color.Transparent,
                Color.Black.copy(alpha = 0.25f),
                Color.Black.copy(alpha = 0.85f),
            ),
            startY = 0f,
            endY = Float.POSITIVE_INFINITY,
        )
    val cardSheen: Brush
        get() = Brush.verticalGradient(
            listOf(Color.White.copy(alpha = 0.04f), Color.Transparent),
        )
    /**
     * The end color equals LuxePalette.surface1, so the banner blends into that surface on its
     * right edge.
     */
    val liveBanner: Brush
        get() = Brush.horizontalGradient(
            listOf(Color(0xFF2A1227), Color(0xFF15151C)),
        )
    /**
     * The same color sits at both ends, so the gradient is symmetric about its centre.
     */
    val vipBanner: Brush
        get() = Brush.horizontalGradient(
            listOf(Color(0xFF1F1707), Color(0xFF2A2010), Color(0xFF1F1707)),
        )
}
