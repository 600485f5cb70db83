/*
 * Draws two pill-shaped chips in LuxePalette colors. The interest chip has an optional icon, a
 * selection tint and optional click handling. The filter pill is always clickable and shows one
 * line. Each composable picks its colors from selected and then applies background, click and
 * padding modifiers in that order, so the padding stays inside the colored, tappable shape.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette

@Composable
fun InterestChip(
    label: String,
    modifier: Modifier = Modifier,
    vector: ImageVector? = null,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val bg = if (selected) LuxePalette.pinkGlow else Color.Black.copy(alpha = 0.35f)
    val border = if (selected) LuxePalette.pink else LuxePalette.borderStrong
    val content = Color.White
    val size = 14.dp
    val paddingH = 12.dp
    val paddingV = 6.dp
    // Background and border are drawn before padding, so the fill spans the padded area. Clickable
    // also comes before padding, so taps anywhere on the chip count. RoundedCornerShape(50) rounds
    // each corner by 50 percent, which gives a full pill at any height.
    val chipMod = modifier
        .background(bg, RoundedCornerShape(50))
        .border(1.dp, border, RoundedCornerShape(50))
        .let {
            // A null onClick adds no click handling, so the chip is not a tap target.
            if (onClick != null) it.clickable(onClick = onClick) else it
        }
        .padding(horizontal = paddingH, vertical = paddingV)
    Row(
        modifier = chipMod,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (vector != null) {
            // A null contentDescription marks the icon as decorative, and the label carries the
            // meaning.
            Icon(vector, contentDescription = null, tint = content, modifier = Modifier.size(size))
        }
        Text(
            text = label,
            color = content,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
fun LuxeFilterPill(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Unlike InterestChip, this pill has no border, so only the fill shows selection.
    val container = if (selected) LuxePalette.pink else LuxePalette.surface2
    val content = if (selected) Color.White else LuxePalette.textSecondary

    Row(
        modifier = modifier
            .background(container, RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = content,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
