/*
 * Renders a pill-shaped chip showing an interest label beside a small pink icon. The icon comes
 * from `iconForInterest`, which matches keywords in that same label, so callers pass only the
 * text.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette

/**
 * The caller's modifier comes first in the chain, so any size or padding it sets applies outside
 * the chip's own clip, fill, border and inner padding.
 */
@Composable
fun ProfileChip(
    text: String,
    modifier: Modifier = Modifier,
) {
    // `RoundedCornerShape(50)` means 50 percent corners, which gives fully round ends. Clip
    // precedes the background so the fill follows the pill, and padding comes last so the content
    // sits inside the border.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(LuxePalette.surface2)
            .border(1.dp, LuxePalette.border, RoundedCornerShape(50))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description is null, so accessibility services skip the icon; the label
        // beside it carries the meaning.
        Icon(
            imageVector = iconForInterest(text),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = LuxePalette.pink,
        )
        Text(text, color = LuxePalette.textPrimary, style = MaterialTheme.typography.labelMedium)
    }
}

// Picks an icon by English or Russian keywords found in the interest name.
private fun iconForInterest(raw: String): ImageVector {
    // Trimming and lowercasing let matches ignore case and surrounding spaces; `lowercase()` also
    // folds Cyrillic capitals.
    val s = raw.trim().lowercase()
    // Branches are tested in order and the first match wins, so "Wine & Music" yields `LocalBar`,
    // not `MusicNote`. Matches are on substrings, so "Art gallery" hits "art". Empty or unmatched
    // text falls through to `Tag`.
    return when {
        s.contains("travel") || s.contains("путеш") -> Icons.Filled.Flight
        s.contains("wine") || s.contains("вино") || s.contains("bar") -> Icons.Filled.LocalBar
        s.contains("fit") || s.contains("спорт") || s.contains("gym") -> Icons.Filled.FitnessCenter
        s.contains("art") || s.contains("искус") || s.contains("paint") -> Icons.Filled.Brush
        s.contains("music") || s.contains("музык") -> Icons.Filled.MusicNote
        s.contains("photo") || s.contains("фото") -> Icons.Filled.CameraAlt
        s.contains("food") || s.contains("еда") || s.contains("еди") -> Icons.Filled.Restaurant
        s.contains("yoga") || s.contains("йог") || s.contains("медит") -> Icons.Filled.SelfImprovement
        s.contains("game") || s.contains("игр") -> Icons.Filled.SportsEsports
        s.contains("pet") || s.contains("dog") || s.contains("cat") -> Icons.Filled.Pets
        else -> Icons.Filled.Tag
    }
}
