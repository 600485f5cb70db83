/*
 * Spacing tokens in dp, held in a data class so a caller can copy the defaults with overrides;
 * luxeSpacing is the shared default instance.
 */
package com.elrilia.match.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class LuxeSpacingScale(
    val xxs: Dp  = 4.dp,
    val xs:  Dp  = 8.dp,
    val sm:  Dp  = 12.dp,
    val md:  Dp  = 16.dp,
    val lg:  Dp  = 20.dp,
    val xl:  Dp  = 24.dp,
    val xxl: Dp  = 32.dp,
    val xxxl: Dp = 40.dp,
    val headerHeight: Dp = 56.dp,
    val bottomBarHeight: Dp = 72.dp,
    val cardPadding: Dp = 16.dp,
    val glow: Dp = 24.dp,
)

val luxeSpacing = LuxeSpacingScale()
