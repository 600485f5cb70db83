/*
 * Draws a rounded pill with a gold diamond icon beside a count formatted by Diamonds.count. The
 * caller's modifier gets the surface background and a half-transparent gold border first. A click
 * handler is attached only when onClick is non-null, so without one the pill ignores taps.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.util.Diamonds

@Composable
fun DiamondBalancePill(
    count: Int,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // Background and border share RoundedCornerShape(50), a fifty percent corner radius, so both
    // ends stay fully rounded at any width.
    val base = modifier
        .background(LuxePalette.surface2, RoundedCornerShape(50))
        .border(1.dp, LuxePalette.gold.copy(alpha = 0.5f), RoundedCornerShape(50))
    // Clickable goes on before the padding below, so the padded area is part of the tap target
    // too.
    val clickable = if (onClick != null) base.clickable(onClick = onClick) else base
    Row(
        modifier = clickable.padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The null content description leaves the icon unannounced, so accessibility services read
        // only the count text.
        Icon(
            imageVector = Icons.Filled.Diamond,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = LuxePalette.gold,
        )
        Text(
            text = Diamonds.count(count),
            color = LuxePalette.gold,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
