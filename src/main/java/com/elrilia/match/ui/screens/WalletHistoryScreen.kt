/*
 * Shows the signed-in wallet's transactions and diamond balance, loaded once when the screen
 * enters composition. Two remembered states drive it: data holds the loaded history and error the
 * failure text, and the LazyColumn picks one of four bodies from them under a fixed header row.
 * Back navigation pops the back stack, so the screen relies on having been pushed onto it.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.WalletHistoryData
import com.elrilia.match.ui.components.luxe.DiamondBalancePill
import com.elrilia.match.ui.components.luxe.LuxeCard
import com.elrilia.match.ui.components.luxe.LuxeRoundIconButton
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.util.Diamonds
import kotlin.math.abs

/** The wallet's transactions, newest first, with the balance. */
@Composable
fun WalletHistoryScreen(nav: NavController) {
    val repo = DatingApp.instance.repository
    // Null means not yet loaded. It stays null after a failure, so the header's balance pill
    // appears only after a successful load.
    val data = remember { mutableStateOf<WalletHistoryData?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so the request runs once per entry into composition, with no retry. Only the
    // first 100 entries of page 1 are requested.
    LaunchedEffect(Unit) {
        runCatching { repo.walletHistory(1, 100) }
            .onSuccess { data.value = it }
            .onFailure { error.value = it.message ?: "Не удалось загрузить историю" }
    }
    LazyColumn(
        Modifier.fillMaxSize().background(LuxePalette.bg).statusBarsPadding(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                LuxeRoundIconButton(onClick = { nav.popBackStack() }, content = WalletHistoryScreenComposables.backIcon)
                Text("История кошелька", color = LuxePalette.textPrimary, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(start = 12.dp).weight(1f))
                data.value?.let { DiamondBalancePill(count = it.balance) }
            }
        }
        val items = data.value?.items
        when {
            // Error is checked before data, so a failed load shows the error rather than staying
            // on the loading text.
            error.value != null -> item { Text(error.value.orEmpty(), color = LuxePalette.danger) }
            items == null -> item { Text("Загрузка…", color = LuxePalette.textMuted) }
            items.isEmpty() -> item { Text("Операций пока нет", color = LuxePalette.textMuted) }
            else -> items(items, key = { it.id }) { tx ->
                LuxeCard {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(tx.description ?: tx.type, color = LuxePalette.textPrimary)
                            // If created_at is an ISO-8601 timestamp, the first 16 characters keep
                            // the date plus hours and minutes, and the 'T' separator becomes a
                            // space.
                            Text(tx.created_at.take(16).replace('T', ' '), color = LuxePalette.textMuted, style = MaterialTheme.typography.labelSmall)
                        }
                        Spacer(Modifier.padding(4.dp))
                        // Only positive amounts get "+" and the success colour; every other amount
                        // gets the minus sign and the danger colour. The absolute value is passed
                        // to amountLabel, so -3 renders as "−3 алмаза" because 3 % 10 falls in
                        // 2..4.
                        Text(
                            (if (tx.amount > 0) "+" else "−") + Diamonds.amountLabel(abs(tx.amount)),
                            color = if (tx.amount > 0) LuxePalette.success else LuxePalette.danger,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}
