package com.elrilia.match.ui.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.elrilia.match.live.LiveStream
import com.elrilia.match.ui.components.luxe.LiveBadge
import com.elrilia.match.ui.components.luxe.LuxeAvatar
import com.elrilia.match.ui.components.luxe.LuxeAvatarRing
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes

/** A horizontal strip of broadcast tiles: the preview (or the stream's colour), host and viewers. */
@Composable
fun LiveStripBar(
    streams: List<LiveStream>,
    onOpen: (LiveStream) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier.fillMaxWidth().padding(vertical = 12.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(streams, key = { it.id }) { stream ->
            Box(
                Modifier
                    .width(150.dp)
                    .height(220.dp)
                    .clip(LuxeShapes.medium)
                    .background(Color(stream.colorArgb))
                    .clickable { onOpen(stream) },
            ) {
                if (stream.previewUrl != null) {
                    AsyncImage(stream.previewUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (stream.isLive) LiveBadge()
                    Spacer(Modifier.size(6.dp))
                    Text("👁 ${stream.viewerCount}", color = Color.White, style = MaterialTheme.typography.labelSmall)
                }
                Column(Modifier.align(Alignment.BottomStart).background(LuxePalette.overlayScrim).fillMaxWidth().padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LuxeAvatar(
                            imageUrl = stream.hostAvatarUrl,
                            initials = stream.hostName.firstOrNull()?.toString(),
                            size = 28.dp,
                            ring = if (stream.hostIsVip) LuxeAvatarRing.Gold else LuxeAvatarRing.Live,
                        )
                        Spacer(Modifier.size(6.dp))
                        Text(stream.hostName, color = Color.White, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    Text(stream.title, color = LuxePalette.textSecondary, style = MaterialTheme.typography.labelSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
