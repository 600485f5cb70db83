/*
 * Total bottom bar height is the 60dp bar plus twice the small spacing unit.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.luxeSpacing

object LuxeBottomBarDefaults {
    val BAR_HEIGHT: Dp = 60.dp

    val HEIGHT: Dp = BAR_HEIGHT + luxeSpacing.sm * 2
}
