/*
 * Shows a modal bottom sheet that offers one paid feature and hands every user decision back to
 * the caller through callbacks. The fixed text, colour, icon and bullet list come from state.kind,
 * and comparing state.balance with state.price chooses between a purchase button and a top-up
 * notice with its own button. The function keeps no state of its own except the remembered sheet
 * state, so the caller owns visibility, the busy flag and the balance. BenefitRow draws each
 * bullet in the feature colour.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.ui.util.Diamonds

/**
 * Shared bottom sheet for paid features (VIP / Boost): feature icon + title +
 * benefit bullets + price / balance summary + a purchase button tinted with
 * the feature colour (or a "top up" notice when the balance is short).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaywallSheet(
    state: PaywallState,
    onDismiss: () -> Unit,
    onPurchase: () -> Unit,
    onTopUp: () -> Unit = {},
) {
    // The state is remembered so that the sheet's drag and expansion position survives
    // recomposition instead of being reset every time the caller's state changes.
    val sheetState = rememberModalBottomSheetState()
    // A balance equal to the price counts as enough. For example, price 100 with balance 100 gives
    // true and shows the purchase button, while balance 99 gives false and shows the top-up
    // branch.
    val canAfford = state.balance >= state.price

    // Because this `when` is used as an expression, it must cover every PaywallKind. Adding a kind
    // therefore fails to compile until it gets a branch here. The content object is rebuilt on
    // each recomposition.
    val content = when (state.kind) {
        // The gold tint chosen here also colours the icon bubble, every bullet check mark and the
        // purchase button.
        PaywallKind.VIP -> PaywallContent(
            title = "VIP — больше совпадений",
            subtitle = "Специальные привилегии для самых активных",
            tint = LuxePalette.gold,
            icon = Icons.Filled.Star,
            benefits = listOf(
                "Видеть, кто вас лайкнул",
                "Безлимитные лайки каждый день",
                "Безлимитные первые сообщения",
                "Приоритет в выдаче анкет",
            ),
        )
        // The pink tint replaces gold in the same places for this kind.
        PaywallKind.BOOST -> PaywallContent(
            title = "Boost — поднять анкету",
            subtitle = "30 минут в топе поисковой выдачи",
            tint = LuxePalette.pink,
            icon = Icons.Filled.Bolt,
            benefits = listOf(
                "Ваша анкета чаще показывается",
                "Больше просмотров за короткое время",
                "Выше шансы на новый match",
                "Можно продлевать сколько угодно",
            ),
        )
    }

    // The sheet stays shown as long as this composable is in composition. onDismissRequest fires
    // on a swipe down or a scrim tap, so the caller must stop calling PaywallSheet in onDismiss or
    // the sheet will not go away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        // navigationBarsPadding keeps the bottom buttons clear of the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp)
                .navigationBarsPadding(),
        ) {
            // Header — icon bubble + title.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The bubble is the feature tint at 15% alpha behind the icon at full tint, so
                // both always share one colour.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(content.tint.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // No content description is given because the icon is decorative and the title
                    // next to it carries the meaning.
                    Icon(
                        imageVector = content.icon,
                        contentDescription = null,
                        tint = content.tint,
                    )
                }
                Spacer(Modifier.size(12.dp))
                // weight(1f) gives the title and subtitle all the width left after the 48dp bubble
                // and 12dp gap, so long titles wrap instead of pushing past the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        content.title,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        content.subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // spacedBy puts 8dp between bullets only, not before the first or after the last.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                content.benefits.forEach { benefit ->
                    BenefitRow(text = benefit, tint = content.tint)
                }
            }

            Spacer(Modifier.height(16.dp))

            // Cost / balance summary card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(LuxeShapes.small)
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    )
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Стоимость",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The price goes through amountLabel while the balance below uses shortLabel,
                    // so the two figures may be formatted differently.
                    Text(
                        Diamonds.amountLabel(state.price),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        "Баланс",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The balance turns to the danger colour exactly when the top-up branch is
                    // shown, because both depend on canAfford.
                    Text(
                        Diamonds.shortLabel(state.balance),
                        style = MaterialTheme.typography.titleMedium,
                        color = if (canAfford) LuxePalette.gold else LuxePalette.danger,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // CTA — primary purchase or top-up notice.
            if (canAfford) {
                // While state.busy is true the button is disabled, so onPurchase cannot fire again
                // until the caller clears busy. This branch never closes the sheet itself.
                Button(
                    onClick = onPurchase,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.busy,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = content.tint,
                    ),
                ) {
                    // No tint is passed, so the icon takes the button's content colour rather than
                    // the feature tint, which stays visible against the tinted container.
                    Icon(imageVector = content.icon, contentDescription = null)
                    Spacer(Modifier.size(8.dp))
                    Text(
                        if (state.busy) "Покупаем..."
                        else "Купить за ${Diamonds.amountLabel(state.price)}",
                    )
                }
            } else {
                // This value is always positive here, because this branch runs only when balance
                // is below price. For example, price 150 with balance 40 shows 110.
                val shortfall = state.price - state.balance
                Text(
                    "Не хватает ${Diamonds.amountLabel(shortfall)}.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(6.dp))
                // onTopUp runs before onDismiss, so the caller's top-up handler fires before the
                // sheet is asked to go away. onTopUp defaults to a no-op, so without it this
                // button only dismisses.
                Button(
                    onClick = {
                        onTopUp()
                        onDismiss()
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("Пополнить")
                }
            }

            Spacer(Modifier.height(4.dp))
            // This button closes the sheet in both branches and does exactly what a swipe or scrim
            // tap does.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Закрыть")
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * BenefitRow draws one bullet: an 18dp check mark in the feature tint, an 8dp gap, then the
 * benefit text in bodyMedium.
 */
@Composable
private fun BenefitRow(text: String, tint: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = tint,
        )
        Spacer(Modifier.size(8.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}
