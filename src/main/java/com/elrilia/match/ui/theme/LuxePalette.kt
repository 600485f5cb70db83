package com.elrilia.match.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Alpha is the top byte, so surfaceGlass is surface1 at 0xCC (80%), pinkGlow is pink at 40% and
 * goldGlow is gold at 20%.
 */
object LuxePalette {
    // Background layers
    val bg             = Color(0xFF0B0B0F)
    val surface1       = Color(0xFF15151C)
    val surface2       = Color(0xFF1E1E27)
    val surface3       = Color(0xFF272733)
    val surfaceGlass   = Color(0xCC15151C)
    val overlayScrim   = Color(0xB3000000)

    // Brand
    val pink           = Color(0xFFFF3D8A)
    val pinkSoft       = Color(0xFFFF7AB0)
    val pinkDeep       = Color(0xFFE91E63)
    val pinkGlow       = Color(0x66FF3D8A)

    // Accent
    val gold           = Color(0xFFE6C67A)
    val goldSoft       = Color(0xFFF2D89A)
    val goldDeep       = Color(0xFFB8893A)
    val goldGlow       = Color(0x33E6C67A)

    // Semantic
    val verified       = Color(0xFFFF5BA0)
    val liveRed        = Color(0xFFEF4444)
    val success        = Color(0xFF22C55E)
    val warning        = Color(0xFFFFB300)
    val danger         = Color(0xFFEF4444)

    // Text
    val textPrimary    = Color(0xFFFAFAFC)
    val textSecondary  = Color(0xFFB3B3BD)
    val textMuted      = Color(0xFF7C7C8A)
    val textOnGold     = Color(0xFF2B1A00)

    // Borders / dividers
    val border         = Color(0x14FFFFFF)
    val borderStrong   = Color(0x33FFFFFF)
    val divider        = Color(0x0FFFFFFF)
}
