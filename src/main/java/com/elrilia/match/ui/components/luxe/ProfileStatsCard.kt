/*
 * Draws a full-width rounded card holding one row of four stat cells: likes, matches, messages and
 * views, in that order. ProfileStatsCard passes each ProfileStat to StatCell with equal weight, so
 * the four share the row's width evenly. Each cell stacks a centred icon, a bold value and a
 * one-line label. A locked stat shows a muted lock in place of its own icon and tint. No state is
 * kept; output depends only on the four stats given.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.luxeSpacing

/** One cell of [ProfileStatsCard]; a locked stat swaps its icon for a muted lock. */
data class ProfileStat(
    val icon: ImageVector,
    val tint: Color,
    val value: String,
    val label: String,
    val locked: Boolean = false,
)

/**
 * The caller's modifier is extended with fillMaxWidth, so the card always spans its parent
 * regardless of what the caller passes.
 */
@Composable
fun ProfileStatsCard(
    likes: ProfileStat,
    matches: ProfileStat,
    messages: ProfileStat,
    views: ProfileStat,
    modifier: Modifier = Modifier,
) {
    LuxeCard(
        modifier = modifier.fillMaxWidth(),
        contentPadding = luxeSpacing.cardPadding,
        background = LuxePalette.surface1,
        shape = RoundedCornerShape(18.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Giving every cell weight 1f splits the row into four equal quarters, so a cell's
            // width never depends on the length of its value or label text.
            StatCell(likes, Modifier.weight(1f))
            StatCell(matches, Modifier.weight(1f))
            StatCell(messages, Modifier.weight(1f))
            StatCell(views, Modifier.weight(1f))
        }
    }
}

/**
 * The icon gets a null contentDescription, so accessibility services treat it as decorative and
 * rely on the value and label texts.
 */
@Composable
private fun StatCell(stat: ProfileStat, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Locked stats show a muted lock icon instead of their own icon and tint
        Icon(
            imageVector = if (stat.locked) Icons.Filled.Lock else stat.icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (stat.locked) LuxePalette.textMuted else stat.tint,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stat.value,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = LuxePalette.textPrimary,
        )
        Spacer(Modifier.height(2.dp))
        // maxLines = 1 keeps each label on a single line within its quarter-width cell; a longer
        // label is cut off rather than wrapped, so the values stay aligned across the row.
        Text(
            text = stat.label,
            style = MaterialTheme.typography.labelSmall,
            color = LuxePalette.textSecondary,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
