/*
 * Fixed rounded-corner shapes, with radii from 8 dp to 36 dp; Shape.kt maps each one onto a
 * Material 3 slot.
 */
package com.elrilia.match.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object LuxeShapes {
    val tiny   = RoundedCornerShape(8.dp)
    val small  = RoundedCornerShape(12.dp)
    val medium = RoundedCornerShape(20.dp)
    val large  = RoundedCornerShape(28.dp)
    val xlarge = RoundedCornerShape(36.dp)
}
