/*
 * Draws one profile card for a swipe deck from a UserDto, stacking its layers inside one Box so
 * that each later child paints over the earlier ones. The photo or initial sits at the back, then
 * a gradient over the lower part, then the badges, the text block and finally the swipe label. The
 * caller passes the horizontal swipe offset on each recomposition, and that value alone picks
 * which label, if any, appears. Interest chips come from the bio through interestToken and
 * isInterestToken, and the result is remembered per id and bio so the text is not re-split on
 * every frame.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.InterestChip
import com.elrilia.match.ui.components.luxe.OnlinePill
import com.elrilia.match.ui.components.luxe.VipBadge
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.ui.util.presenceLabel

/**
 * Draws a 20 dp icon in the given tint; any circle, background or click handling around it must
 * come from the caller.
 */
@Composable
fun circularMiniButtonIcon(
    vector: ImageVector,
    contentDescription: String,
    tint: Color,
) {
    Icon(vector, contentDescription, modifier = Modifier.size(20.dp), tint = tint)
}

// A bio word as a chip label: trimmed, lower case.
fun interestToken(word: String): String = word.trim().lowercase()

// Only whole words of letters, at least three long, become chips.
fun isInterestToken(token: String): Boolean = token.length >= 3 && token.all { it.isLetter() }

// Profile card: photo or initial, badges, name, location, bio, interest chips
// and a like or refuse label that follows the swipe offset.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileCard(
    dto: UserDto,
    offset: Float,
    modifier: Modifier = Modifier,
) {
    // The clip comes before the background and children, so the photo's corners are cut to the
    // same large shape that the border then traces on top.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(LuxeShapes.large)
            .background(LuxePalette.surface1)
            .border(1.dp, LuxePalette.border, LuxeShapes.large),
    ) {
        // --- Photo or initial avatar -----------------------------------
        val avatarUrl = remember(dto.id, dto.avatar) { RetrofitClient.absoluteUrl(dto.avatar) }
        // When absoluteUrl gives no URL for the avatar, a gradient with the name's first letter
        // fills the card instead of the photo.
        if (avatarUrl != null) {
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LuxeGradients.cardSheen),
                contentAlignment = Alignment.Center,
            ) {
                // An empty username gives "?"; otherwise Char.uppercase returns a String, so
                // "anna" becomes "A".
                val initial = dto.username.firstOrNull()?.uppercase() ?: "?"
                Text(
                    text = initial,
                    style = MaterialTheme.typography.displayLarge,
                    color = LuxePalette.textPrimary,
                )
            }
        }

        // --- Bottom overlay for text -----------------------------------
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.55f)
                .background(LuxeGradients.heroOverlay),
        )

        // --- VIP / Boost / Online badges ------------------------------
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 16.dp, top = 70.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both badges are optional, so the row can end up with no children and take no visible
            // space.
            if (dto.is_vip) VipBadge()
            if (dto.is_boosted) {
                // A 50 percent corner shape rounds the ends fully, which makes the Boost tag a
                // pill whatever its width.
                Row(
                    modifier = Modifier
                        .background(LuxePalette.warning.copy(alpha = 0.92f), RoundedCornerShape(50))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Filled.Bolt, null,
                        modifier = Modifier.size(12.dp), tint = Color.White,
                    )
                    Spacer(Modifier.size(4.dp))
                    Text("Boost", color = Color.White, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        // Uses the same 70 dp top inset as the badge row, so the online pill lines up with the
        // badges on the opposite side.
        if (dto.is_online) {
            OnlinePill(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 70.dp, end = 16.dp),
            )
        }

        // --- Text block ------------------------------------------------
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null age leaves only the name; for example "Anna" with age 27 reads "Anna,
                // 27".
                Text(
                    text = dto.username + (dto.age?.let { ", $it" } ?: ""),
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                )
            }
            // A null presenceLabel skips both the spacer and the location row, so no gap is left.
            presenceLabel(dto)?.let { plabel ->
                Spacer(Modifier.height(2.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.LocationOn, null,
                        modifier = Modifier.size(14.dp),
                        tint = Color.White.copy(alpha = 0.85f),
                    )
                    Spacer(Modifier.size(4.dp))
                    Text(
                        text = plabel,
                        color = Color.White.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // A null or blank bio is skipped entirely; longer text is cut to three lines, while
            // the chips below still read the full bio.
            dto.bio?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it,
                    color = Color.White.copy(alpha = 0.92f),
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 3,
                )
            }

            // --- Interest chips: up to four distinct tokens taken from the bio ---
            val interests = remember(dto.id, dto.bio) {
                // Worked example for "Love hiking, jazz and hiking.": the splits give Love,
                // hiking, an empty piece, jazz, and, hiking and another empty piece. Lower case
                // plus the filter drops the empty pieces. Distinct and take(4) then leave love,
                // hiking, jazz, and. Newlines and apostrophes are not separators, so a token
                // containing them fails the all-letters test and is dropped. The lazy sequence
                // stops after four matches.
                val tokens = dto.bio
                    ?.split(' ', ',', '.', ';', '#')
                    ?.asSequence()
                    ?.map { interestToken(it) }
                    ?.filter { isInterestToken(it) }
                    ?.distinct()
                    ?.take(4)
                    ?.toList()
                // A null bio yields an empty list, so the chip section below stays hidden.
                tokens ?: emptyList()
            }
            if (interests.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                // FlowRow wraps chips onto a new line when the card is too narrow for all of them.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    interests.forEach { st -> InterestChip(st) }
                }
            }
        }

        // --- Active swipe indicator -----------------------------------
        if (offset > 40f) {
            // Only an offset strictly above 40 shows this label, for example 41 but not 40;
            // anything from -40 to 40 shows no label.
            Text(
                text = "Лайк",
                color = LuxePalette.pink,
                style = MaterialTheme.typography.displaySmall,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 24.dp, top = 70.dp),
            )
        } else if (offset < -40f) {
            // This is the mirror of the like label: it appears at top end for offsets below -40
            // and sits on the opposite side from it.
            Text(
                text = "Отказ",
                color = LuxePalette.danger,
                style = MaterialTheme.typography.displaySmall,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 70.dp, end = 24.dp),
            )
        }
    }
}
