/*
 * Renders a horizontally scrolling strip with a fixed likes tile first, followed by one tile per
 * match. The caller passes in the like count, the likes-tile handler and a list of
 * TopMatchTileData, and each entry carries its own click lambda, so the strip keeps no state and
 * only forwards taps. TopMatchesStripBar builds the row and hands each slot to LikesYouTile or
 * MatchTile. Both tiles stack a 56 dp circle, a 6 dp gap and a one-line label, which keeps them
 * aligned in the 96 dp row.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette

/** One match tile of [TopMatchesStripBar]; [id] keys the tile and must be unique. */
data class TopMatchTileData(
    val id: Int,
    val name: String,
    val avatarUrl: String?,
    val isVip: Boolean,
    val isOnline: Boolean,
    val onClick: () -> Unit,
)

/**
 * The likes tile is always shown, even when likesCount is zero or matches is empty, so the row
 * never renders with no items.
 */
@Composable
fun TopMatchesStripBar(
    likesCount: Int,
    onLikesYouClick: () -> Unit,
    matches: List<TopMatchTileData>,
    modifier: Modifier = Modifier,
) {
    /**
     * The fixed 96 dp height fits the 56 dp circle, the 6 dp spacer and one label line, and
     * vertical centering spreads any leftover space evenly.
     */
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .height(96.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tile 0 — "Лайкнули тебя"
        item { LikesYouTile(likesCount = likesCount, onClick = onLikesYouClick) }

        // Each tile is keyed by id, so duplicate ids in matches make LazyRow throw. The likes item
        // has no key, so it can never collide with a match key.
        items(matches, key = { it.id }) { match ->
            MatchTile(match)
        }
    }
}

/**
 * The column is 76 dp wide, wider than the 64 dp match tiles, and the whole column is the click
 * target, not just the circle.
 */
@Composable
private fun LikesYouTile(likesCount: Int, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(76.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Inside this Box, children later in the code draw on top, so the count badge is painted
        // over the gradient circle at its top-end corner.
        Box(modifier = Modifier.size(56.dp)) {
            // Gradient pink background circle.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(LuxeGradients.pinkCta, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Favorite,
                    contentDescription = "Лайкнули тебя",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White,
                )
            }
            // A zero or negative count hides the badge entirely rather than showing "0".
            if (likesCount > 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .height(18.dp)
                        .background(Color.White, RoundedCornerShape(50))
                        .background(Color.White, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The count is capped for display: 42 shows as "42" and 150 shows as "99+".
                    // The 6 dp horizontal padding lets the pill grow wider than its 18 dp height
                    // when there are more digits.
                    Text(
                        text = if (likesCount > 99) "99+" else likesCount.toString(),
                        modifier = Modifier.padding(horizontal = 6.dp),
                        color = LuxePalette.pinkDeep,
                        style = MaterialTheme.typography.labelSmall,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        // No wrapping and clipping keep the label on one line within the 76 dp width, so it
        // matches the single-line label under the match tiles.
        Text(
            text = "Лайкнули",
            color = LuxePalette.textPrimary,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Composable
private fun MatchTile(data: TopMatchTileData) {
    Column(
        modifier = Modifier
            .width(64.dp)
            .clickable(onClick = data.onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The initials are the first character of the name, or null for an empty name. The ring
        // colour is chosen from isVip, while the avatar's own isVip argument is always passed as
        // false.
        LuxeAvatar(
            imageUrl = data.avatarUrl,
            initials = data.name.firstOrNull()?.toString(),
            size = 56.dp,
            ring = if (data.isVip) LuxeAvatarRing.Gold else LuxeAvatarRing.Pink,
            isOnline = data.isOnline,
            isVip = false,
        )
        Spacer(Modifier.height(6.dp))
        // Long names are cut with an ellipsis on one line to fit the 64 dp tile width.
        Text(
            text = data.name,
            color = LuxePalette.textPrimary,
            style = MaterialTheme.typography.labelSmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
