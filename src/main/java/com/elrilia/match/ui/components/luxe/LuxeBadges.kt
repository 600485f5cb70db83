package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette

/** Red "LIVE" pill with a white dot. */
@Composable
fun LiveBadge(modifier: Modifier = Modifier) =
    BadgePill(SolidColor(LuxePalette.liveRed), modifier) {
        Spacer(Modifier.size(6.dp).background(Color.White, CircleShape))
        Spacer(Modifier.size(4.dp))
        Text("LIVE", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }

/** Gold "VIP" pill with a crown. */
@Composable
fun VipBadge(modifier: Modifier = Modifier) =
    BadgePill(LuxeGradients.goldCta, modifier) {
        Icon(Icons.Filled.WorkspacePremium, null, Modifier.size(12.dp), LuxePalette.textOnGold)
        Spacer(Modifier.size(4.dp))
        Text("VIP", color = LuxePalette.textOnGold, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }

/** Dark translucent "Online" pill with a green dot, for use over photos. */
@Composable
fun OnlinePill(modifier: Modifier = Modifier) =
    BadgePill(SolidColor(Color.Black.copy(alpha = 0.45f)), modifier) {
        Spacer(Modifier.size(8.dp).background(LuxePalette.success, CircleShape))
        Spacer(Modifier.size(4.dp))
        Text("Online", color = Color.White, style = MaterialTheme.typography.labelSmall)
    }

@Composable
private fun BadgePill(fill: Brush, modifier: Modifier, content: @Composable () -> Unit) {
    Row(
        modifier = modifier
            .background(fill, RoundedCornerShape(50))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}
