/*
 * Draws a circular profile picture, optionally wrapped in a gradient ring and marked with an
 * online dot and a VIP badge. When no image URL is given, it shows uppercased initials instead.
 * All layers stack in one Box in drawing order: the ring fill, the inset avatar circle, the
 * bottom-end dot, then the top-end badge, so later layers paint over earlier ones. Dot, badge and
 * icon sizes scale with the avatar size but are clamped so they stay readable on small avatars.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette

@Composable
fun LuxeAvatar(
    imageUrl: String?,
    initials: String?,
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    ring: LuxeAvatarRing = LuxeAvatarRing.None,
    isOnline: Boolean = false,
    isVip: Boolean = false
) {
    // With a ring, the 3dp gap insets the avatar so the gradient shows around it, and the 2dp
    // border in the background colour separates the gradient from the picture. With None both are
    // zero, so the avatar fills the whole size.
    val ringStroke = if (ring == LuxeAvatarRing.None) 0.dp else 2.dp
    val ringGap = if (ring == LuxeAvatarRing.None) 0.dp else 3.dp
    // Keyed on ring, so the brush lookup reruns only when the ring style changes. None yields
    // null, which skips drawing the ring layer.
    val ringBrush = remember(ring) {
        when (ring) {
            LuxeAvatarRing.Pink -> LuxeGradients.pinkCtaHorizontal
            LuxeAvatarRing.Gold -> LuxeGradients.goldCta
            LuxeAvatarRing.Live -> LuxeGradients.pinkCta
            LuxeAvatarRing.None -> null
        }
    }

    Box(modifier = modifier.size(size), contentAlignment = Alignment.TopStart) {
        if (ringBrush != null) {
            Box(
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(ringBrush, CircleShape)
            )
        }
        Box(
            modifier = Modifier
                .size(size)
                .padding(ringGap)
                .clip(CircleShape)
                .background(LuxePalette.surface2, CircleShape)
                .border(ringStroke, LuxePalette.bg, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // A null or blank URL shows initials instead of loading an image. Null initials
            // display as a question mark.
            if (!imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(size)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Text(
                    text = initials?.uppercase() ?: "?",
                    color = LuxePalette.textSecondary,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
        if (isOnline) {
            // The dot is 22% of the avatar, clamped to 8–14dp. For example, 56dp gives 12.32dp,
            // 80dp gives 17.6dp capped to 14dp, and 30dp gives 6.6dp raised to 8dp.
            val onlineSize = (size * 0.22f).coerceIn(8.dp, 14.dp)
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(onlineSize)
                    .clip(CircleShape)
                    .background(LuxePalette.success, CircleShape)
                    .border(2.dp, LuxePalette.bg, CircleShape)
            )
        }
        if (isVip) {
            // Only a floor applies here, so the badge grows with large avatars. For example, 56dp
            // gives about 19dp, while 32dp gives 10.9dp raised to 14dp.
            val badgeSize = (size * 0.34f).coerceAtLeast(14.dp)
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(badgeSize)
                    .clip(CircleShape)
                    .background(LuxeGradients.goldCta, CircleShape)
                    .border(2.dp, LuxePalette.bg, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.WorkspacePremium,
                    contentDescription = "VIP",
                    modifier = Modifier.size((size * 0.22f).coerceAtLeast(10.dp)),
                    tint = Color.Black.copy(alpha = 0.7f)
                )
            }
        }
    }
}
