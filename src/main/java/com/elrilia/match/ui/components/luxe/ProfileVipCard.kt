/*
 * Renders a full-width tappable banner for a profile's VIP state, with an icon badge, a title and
 * subtitle, and a pill-shaped action button. The isVip flag selects all three visible strings,
 * while colors and shapes come from LuxePalette and LuxeShapes. The same onClick callback is
 * attached to both the whole card and the inner button, so the caller handles one action wherever
 * the user taps. No state is held, and the card is rebuilt from its parameters on each
 * recomposition.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes

/**
 * Карточка-баннер про VIP-статус профиля.
 *
 * Показывает текущий статус и кнопку действия; нажатие на карточку или кнопку вызывает [onClick].
 */
@Composable
fun ProfileVipCard(
    isVip: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One rounded shape is reused for clip, background and border, so the gradient fill and the
    // outline follow the same 18 dp corners.
    val brushShape = RoundedCornerShape(18.dp)
    // Fades gold from 16% alpha at the left edge to 4% at the right, giving a faint tint behind
    // the content.
    val gradient = Brush.horizontalGradient(
        listOf(
            LuxePalette.gold.copy(alpha = 0.16f),
            LuxePalette.gold.copy(alpha = 0.04f),
        )
    )
    // Modifier order matters here. Clip comes before clickable so the ripple stays inside the
    // rounded corners. Padding comes last so the 16 dp inset sits inside the bordered, clickable
    // area and the whole card surface responds to taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(brushShape)
            .background(gradient, brushShape)
            .border(1.dp, LuxePalette.gold.copy(alpha = 0.55f), brushShape)
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Circular 44 dp badge; the 22 dp icon inside leaves 11 dp of tinted margin on each
            // side.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(LuxePalette.gold.copy(alpha = 0.12f))
                    .border(1.dp, LuxePalette.gold.copy(alpha = 0.4f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // With contentDescription set to null, accessibility services treat the icon as
                // decoration, and the title text carries the meaning.
                Icon(
                    imageVector = Icons.Filled.WorkspacePremium,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = LuxePalette.gold,
                )
            }
            // weight(1f) gives the text column all the width left over after the badge and the
            // button, so a long subtitle is shortened rather than pushing the button off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (isVip) "VIP MEMBER" else "СТАТЬ VIP",
                    color = LuxePalette.gold,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                )
                Spacer(Modifier.size(2.dp))
                // Capped at one line and cut with an ellipsis; the title above also has maxLines =
                // 1 but keeps the default clipping overflow.
                Text(
                    text = if (isVip) "Все премиум-возможности активны"
                    else "Безлимит, приоритет, скрытые лайки",
                    color = LuxePalette.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The button has its own clickable with the same onClick. A tap on it is consumed here
            // and does not also trigger the card's clickable, so onClick fires once per tap.
            Row(
                modifier = Modifier
                    .clip(LuxeShapes.large)
                    .border(1.dp, LuxePalette.gold, LuxeShapes.large)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    if (isVip) "Подробнее" else "Активировать",
                    color = LuxePalette.gold,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                    maxLines = 1,
                )
                Spacer(Modifier.width(4.dp))
                // The AutoMirrored arrow flips to point left in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = LuxePalette.gold,
                )
            }
        }
    }
}
