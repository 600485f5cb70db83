/*
 * A bottom sheet where the user picks one gift from a catalog and sends it to a receiver for
 * coins. On first composition one effect loads the catalog. It also loads the wallet balance, but
 * only when no starting balance was passed in, and the spinner stays up until both steps finish.
 * The local balance drives the header pill, each tile's price colour and the check in send(), and
 * it is replaced by whatever balance a successful send returns. A successful send emits economy
 * and gift events before onSent. A coin shortage swaps the send row for top-up and cancel buttons.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elrilia.match.DatingApp
import com.elrilia.match.data.ApiException
import com.elrilia.match.data.api.GiftDto
import com.elrilia.match.events.AppEvent
import com.elrilia.match.events.AppEvents
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.launch

/**
 * Closing is left to the caller: every close path here goes through onDismiss, and neither onSent
 * nor onError hides the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftPickerSheet(
    receiverId: Int,
    receiverName: String,
    initialBalance: Int? = null,
    // Когда задан — подарок отправляется через него вместо repository.sendGift:
    // метод обязан вернуть новый баланс.
    sendGiftOverride: (suspend (GiftDto) -> Int)? = null,
    onDismiss: () -> Unit,
    onSent: (giftTitle: String, newBalance: Int) -> Unit,
    onError: (String) -> Unit,
    onTopUp: () -> Unit = {},
) {
    val repository = DatingApp.instance.repository
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    var gifts by remember { mutableStateOf<List<GiftDto>>(emptyList()) }
    // Null means the balance is unknown. It is seeded from initialBalance only on first
    // composition, because remember has no key and ignores later changes to that parameter.
    var balance by remember { mutableStateOf(initialBalance) }
    var selectedGift by remember { mutableStateOf<GiftDto?>(null) }
    var loading by remember { mutableStateOf(true) }
    var sending by remember { mutableStateOf(false) }
    // Switches the footer between the shortage row and the send row. It is set by the local check
    // in send() or by the server's INSUFFICIENT_COINS code, and cleared by a tile click or a send
    // that passes the check.
    var insufficient by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once per entry into composition. A catalog failure is reported
    // through onError but the wallet fetch still runs. A wallet failure is dropped silently,
    // leaving balance null, and null counts as 0 everywhere below.
    LaunchedEffect(Unit) {
        loading = true
        runCatching { repository.gifts() }
            .onSuccess { gifts = it }
            .onFailure { onError("Не удалось загрузить подарки: ${it.message}") }
        // Если баланс не передан — подгружаем сами
        if (balance == null) {
            runCatching { repository.wallet() }
                .onSuccess { balance = it.balance }
        }
        // Cleared only after both fetches, so the spinner and the disabled send button also cover
        // the wallet request.
        loading = false
    }

    // Called only from the send button; it checks the selection, re-entry and funds before any
    // network call.
    fun send() {
        val gift = selectedGift ?: return
        // Blocks a second send while one is running, on top of the button being disabled.
        if (sending) return
        // Example: balance 30 and price 50 sets insufficient and returns without a request. An
        // unknown balance reads as 0, so any gift priced above 0 is refused locally until the
        // wallet has loaded.
        val currentBalance = balance ?: 0
        if (currentBalance < gift.price) {
            insufficient = true
            return
        }

        // Set before launching so a second tap arriving before recomposition returns early at the
        // sending check.
        sending = true
        insufficient = false
        // The scope belongs to this composition, so the request is cancelled if the sheet leaves
        // composition.
        scope.launch {
            runCatching {
                // The override must return the new balance, which replaces the local one just like
                // the send result's balance does.
                if (sendGiftOverride != null) {
                    sendGiftOverride(gift)
                } else {
                    // Without an override, the new balance comes from the send result.
                    repository.sendGift(receiverId, gift.id).balance
                }
            }.onSuccess { newBalance ->
                balance = newBalance
                // Баланс изменился — обновить все кошельки.
                AppEvents.tryEmit(AppEvent.EconomyChanged)
                // Оповещаем об отправленном подарке.
                AppEvents.tryEmit(AppEvent.GiftSent(receiverId))
                onSent(gift.title, newBalance)
            }.onFailure { error ->
                val apiError = error as? ApiException
                // Only this server code maps to the shortage UI; every other failure goes to
                // onError. The wallet is re-read so the pill and tile colours show the server's
                // balance. If that re-read fails, the old value stays.
                if (apiError?.errorCode == "INSUFFICIENT_COINS") {
                    insufficient = true
                    runCatching { repository.wallet() }.onSuccess { balance = it.balance }
                } else {
                    onError(error.message ?: "Не удалось отправить подарок")
                }
            }
            // Runs after either branch, which re-enables the send button.
            sending = false
        }
    }

    // onDismissRequest fires on a swipe down or a tap on the scrim.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .padding(horizontal = 20.dp, vertical = 14.dp),
        ) {
            // Шапка: заголовок, подпись и баланс справа.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weighted column takes the remaining width, which keeps the balance pill
                // pinned to the right.
                Column(Modifier.weight(1f)) {
                    Text("Подарок для $receiverName", style = MaterialTheme.typography.titleLarge)
                    Text(
                        "Приятный знак внимания — и вы в топе её/его чата",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The pill is hidden while the balance is unknown.
                balance?.let { BalancePill(it) }
            }
            Spacer(Modifier.height(12.dp))

            // Three states: loading, empty and grid. The empty message also appears after a failed
            // catalog load, because gifts stays an empty list.
            if (loading) {
                Box(
                    Modifier.fillMaxWidth().padding(24.dp),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }
            } else if (gifts.isEmpty()) {
                Text(
                    "Каталог пуст. Попробуйте позже.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // Three fixed columns. The height bounds make the grid scroll inside the sheet
                // once its content passes 460dp.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxWidth().heightIn(min = 260.dp, max = 460.dp),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keys by gift id, so ids must be unique, since lazy layouts reject duplicate
                    // keys. Affordability treats an unknown balance as 0. Tapping a tile clears
                    // the shortage state, which brings back the send row.
                    items(gifts, key = { it.id }) { gift ->
                        GiftTile(
                            dto = gift,
                            selected = selectedGift?.id == gift.id,
                            affordable = (balance ?: 0) >= gift.price,
                            onClick = {
                                selectedGift = gift
                                insufficient = false
                            },
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            // Once a shortage is shown, this row replaces the send button until another tile is
            // tapped.
            if (insufficient) {
                Text(
                    "Не хватает монет. Получите ежедневный бонус или пополните баланс.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // onTopUp runs before onDismiss, so the sheet closes after the caller starts
                    // its top-up flow.
                    TextButton(onClick = { onTopUp(); onDismiss() }, content = GiftPickerSheetComposables.topUpLabel)
                    TextButton(onClick = { onDismiss() }, content = GiftPickerSheetComposables.shortageCancelLabel)
                }
            } else {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(onClick = onDismiss, modifier = Modifier.weight(1f), content = GiftPickerSheetComposables.cancelLabel)
                    // Affordability is not part of enabled. Tapping with an unaffordable gift
                    // reaches the check in send() and shows the shortage row instead.
                    Button(
                        onClick = ::send,
                        modifier = Modifier.weight(1.4f),
                        enabled = selectedGift != null && !sending && !loading,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LuxePalette.pinkDeep,
                        ),
                    ) {
                        // The last branch is reached only when selectedGift is non-null, because
                        // the branch before it handles null.
                        Text(
                            when {
                                sending -> "Отправка..."
                                selectedGift == null -> "Выберите подарок"
                                else -> "Подарить · ${selectedGift!!.price}"
                            },
                        )
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Selection is shown only by a 2dp primary border; an unselected tile gets a zero-width
 * transparent one. Clip comes before background, border and clickable so all three follow the
 * rounded corners. Padding comes last so it sits inside the clickable area.
 */
@Composable
internal fun GiftTile(
    dto: GiftDto,
    selected: Boolean,
    affordable: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    val borderColor =
        if (selected) MaterialTheme.colorScheme.primary
        else Color.Transparent
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
            )
            .border(
                if (selected) 2.dp else 0.dp,
                borderColor,
                shape,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Картинка подарка по URL, если она задана, иначе emoji.
        GiftImage(
            imageUrl = dto.image_url,
            fallback = dto.emoji,
            size = 40.dp,
            fallbackStyle = MaterialTheme.typography.headlineMedium,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            dto.title,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
        )
        Spacer(Modifier.height(2.dp))
        // The price is drawn in the danger colour when the balance passed from the sheet is below
        // it.
        Text(
            "${dto.price} монет",
            color = if (affordable) {
                MaterialTheme.colorScheme.primary
            } else {
                LuxePalette.danger
            },
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Uses fixed colours rather than theme colours, so the pill looks the same in any theme.
 */
@Composable
private fun BalancePill(balance: Int) {
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier = Modifier
            .clip(shape)
            .background(
                Color(0xFF2A2112),
            )
            .border(
                1.dp,
                Color(0xFFFFD166).copy(alpha = 0.7f),
                shape,
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An 18dp circle holding a 13dp icon. Its null content description leaves only the number
        // for screen readers.
        Box(
            Modifier
                .size(18.dp)
                .clip(CircleShape)
                .background(Color(0xFFFFB300)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Paid,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = Color.White,
            )
        }
        Spacer(Modifier.size(6.dp))
        Text(
            balance.toString(),
            color = Color(0xFFFFF3C4),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
        )
    }
}
