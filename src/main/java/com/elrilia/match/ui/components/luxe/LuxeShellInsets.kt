/*
 * Wraps the bottom bar height in Dp as an immutable data value.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.ui.unit.Dp

data class LuxeShellInsets(val bottomBarHeight: Dp)
