/*
 * Collects the runtime config from the app-wide store as Compose state, so the strip recomposes
 * whenever the config changes. It draws one card for each banner whose id is not in a dismissed
 * set. The strip owns that set; a card only reports a dismiss through its callback, and the strip
 * adds the banner's id. Each card takes its colours and icon from the banner's severity, and opens
 * the banner's action URL when tapped, if it has one.
 */
package com.elrilia.match.ui.components.runtime

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elrilia.match.DatingApp
import com.elrilia.match.runtime.SystemBanner
import com.elrilia.match.ui.theme.LuxeShapes

/**
 * Server-driven system banners from the runtime config.
 * A banner can be dismissed when it opts in; dismissals last for this composition only.
 */
@Composable
fun SystemBannersStrip(modifier: Modifier = Modifier) {
    val cfg by DatingApp.instance.runtimeConfigStore.config.collectAsState()
    // When the flag is off, nothing is drawn and the dismissed set is never read.
    if (!cfg.featureFlags.showSystemBanners) return
    var dismissed by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Matching is by id, so dismissing one banner also hides any other banner with the same id. A
    // banner with a null id is never added to the set, because onDismiss adds nothing for it.
    val active = cfg.systemBanners.filter { (it.id.orEmpty()) !in dismissed }
    // Returning here skips the Column, so no empty spaced block is left once every banner is
    // filtered out.
    if (active.isEmpty()) return
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        active.forEach { b ->
            SystemBannerCard(
                banner = b,
                onDismiss = { b.id?.let { dismissed = dismissed + it } },
            )
        }
    }
}

@Composable
private fun SystemBannerCard(banner: SystemBanner, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // Severity is compared in lowercase, so "WARNING" gets the amber pair. A null or unknown
    // value, such as "info", gets the neutral pair. The first colour of each pair is the
    // background and the second is the text and icon colour.
    val (bg, fg) = when (banner.severity?.lowercase()) {
        "critical" -> Color(0xFF3A0F12) to Color(0xFFFFC4CA)
        "warning"  -> Color(0xFF3A2A0F) to Color(0xFFFFD89A)
        else       -> Color(0xFF111827) to Color(0xFFD1D5DB)
    }
    // Clip and background come before clickable, so the ripple follows the rounded shape. Padding
    // comes last, so taps on the padded edge also count as clicks.
    val modifier = Modifier
        .fillMaxWidth()
        .clip(LuxeShapes.small)
        .background(bg)
        .border(1.dp, fg.copy(alpha = 0.18f), LuxeShapes.small)
        .let { m ->
            if (!banner.actionUrl.isNullOrBlank()) m.clickable {
                // Any failure from startActivity, such as no app handling the URI, is swallowed,
                // so a bad URL does nothing. NEW_TASK lets the start work from a context that is
                // not an activity.
                runCatching {
                    ctx.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(banner.actionUrl))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            } else m
        }
        .padding(horizontal = 12.dp, vertical = 10.dp)

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Critical and warning banners share one icon and differ only by colour.
        val icon = when (banner.severity?.lowercase()) {
            "critical", "warning" -> Icons.Filled.Warning
            else -> Icons.Filled.Info
        }
        Icon(icon, contentDescription = null, tint = fg, modifier = Modifier.height(18.dp))
        Spacer(Modifier.height(0.dp))
        // The weight makes the text column take the leftover width, which keeps the close button
        // at the end of the row.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            if (!banner.title.isNullOrBlank()) {
                Text(banner.title, color = fg, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            }
            if (!banner.body.isNullOrBlank()) {
                Text(banner.body, color = fg.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
            }
            // The label is plain text. Only a non-blank actionUrl makes the card tappable.
            if (!banner.actionLabel.isNullOrBlank()) {
                Text(banner.actionLabel, color = fg, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodySmall)
            }
        }
        // A banner without this flag has no close button and stays until the config drops it.
        if (banner.dismissible) {
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = "Закрыть", tint = fg)
            }
        }
    }
}
