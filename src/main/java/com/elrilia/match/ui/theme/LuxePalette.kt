package com.elrilia.match.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Alpha is the top byte, so SurfaceGlass is Surface1 at 0xCC (80%), PinkGlow is Pink at 40% and
 * GoldGlow is Gold at 20%.
 */
object LuxePalette {
    // Background layers
    val Bg             = Color(0xFF0B0B0F)
    val Surface1       = Color(0xFF15151C)
    val Surface2       = Color(0xFF1E1E27)
    val Surface3       = Color(0xFF272733)
    val SurfaceGlass   = Color(0xCC15151C)
    val OverlayScrim   = Color(0xB3000000)

    // Brand
    val Pink           = Color(0xFFFF3D8A)
    val PinkSoft       = Color(0xFFFF7AB0)
    val PinkDeep       = Color(0xFFE91E63)
    val PinkGlow       = Color(0x66FF3D8A)

    // Accent
    val Gold           = Color(0xFFE6C67A)
    val GoldSoft       = Color(0xFFF2D89A)
    val GoldDeep       = Color(0xFFB8893A)
    val GoldGlow       = Color(0x33E6C67A)

    // Semantic
    val Verified       = Color(0xFFFF5BA0)
    val LiveRed        = Color(0xFFEF4444)
    val Success        = Color(0xFF22C55E)
    val Warning        = Color(0xFFFFB300)
    val Danger         = Color(0xFFEF4444)

    // Text
    val TextPrimary    = Color(0xFFFAFAFC)
    val TextSecondary  = Color(0xFFB3B3BD)
    val TextMuted      = Color(0xFF7C7C8A)
    val TextOnGold     = Color(0xFF2B1A00)

    // Borders / dividers
    val Border         = Color(0x14FFFFFF)
    val BorderStrong   = Color(0x33FFFFFF)
    val Divider        = Color(0x0FFFFFFF)
}
