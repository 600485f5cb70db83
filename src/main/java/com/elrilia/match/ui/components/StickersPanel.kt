/*
 * Shows a modal bottom sheet where the user picks a sticker string from one of three fixed lists
 * and passes it back to the caller. The selected tab lives in local Compose state. Tapping a chip
 * rewrites that state, which recomposes the panel and swaps the list shown in a six-column grid.
 * Tapping a grid cell calls onSend with its string and then onDismiss. The caller owns visibility
 * and must stop composing the panel once onDismiss fires.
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette

/**
 * Категории стикеров.
 */
private enum class StickerTab(val label: String) {
    /**
     * Chips appear in the order these constants are declared, because the tab row iterates
     * values(); label is the visible chip text.
     */
    Free("Бесплатные"),
    Diamond("Алмазные"),
    Premium("Премиум"),
}

/**
 * Holds 24 entries, which fill exactly four rows of the six-column grid.
 */
private val FreeEmoji = listOf(
    "\uD83D\uDE00", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83E\uDD70",
    "\uD83D\uDE18", "\uD83E\uDD17", "\uD83E\uDD24", "\uD83E\uDD73",
    "\uD83D\uDE01", "\uD83D\uDE1C", "\uD83E\uDD29", "\uD83D\uDE07",
    "\uD83E\uDD14", "\uD83D\uDE0F", "\uD83D\uDE43", "\uD83E\uDD79",
    "\uD83E\uDD7A", "\uD83D\uDE2D", "\uD83D\uDD25", "\uD83D\uDC96",
    "\uD83D\uDC8B", "\uD83C\uDF39", "\u2728", "\uD83C\uDF89"
)

/**
 * Holds 16 entries, giving two full rows and a third row of four.
 */
private val DiamondEmoji = listOf(
    "\uD83D\uDC8E", "\uD83D\uDC51", "\uD83E\uDEA9", "\uD83D\uDC8D",
    "\uD83E\uDD42", "\uD83C\uDF7E", "\uD83C\uDF81", "\uD83C\uDF80",
    "\uD83C\uDF1F", "\uD83D\uDC9D", "\uD83C\uDF0C", "\uD83D\uDCAB",
    "\uD83C\uDF87", "\uD83C\uDF86", "\uD83E\uDE84", "\uD83E\uDD84"
)

/**
 * Holds 16 entries and shares one string with DiamondEmoji; grid items are given no keys, so a
 * repeated value causes no clash.
 */
private val PremiumEmoji = listOf(
    "\uD83E\uDD8B", "\uD83C\uDF38", "\uD83C\uDF53", "\uD83C\uDF52",
    "\uD83C\uDF77", "\uD83E\uDD43", "\uD83C\uDF37", "\uD83D\uDC90",
    "\uD83D\uDC30", "\uD83D\uDC31", "\uD83E\uDDA2", "\uD83E\uDDA9",
    "\uD83D\uDC3A", "\uD83E\uDD8A", "\uD83D\uDC3B", "\uD83E\uDD84"
)

/**
 * Нижняя панель со стикерами.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StickersPanel(
    onDismiss: () -> Unit,
    onSend: (String) -> Unit
) {
    // Remembered so the sheet's expansion state survives recomposition.
    val sheetState = rememberModalBottomSheetState()
    // Starts at Free whenever the panel enters composition; remember keeps the choice only while
    // the sheet stays composed.
    var tab by remember { mutableStateOf(StickerTab.Free) }

    // Used as an expression, this when must cover every StickerTab, so a new tab will not compile
    // until it gets a list here.
    val items = when (tab) {
        StickerTab.Free -> FreeEmoji
        StickerTab.Diamond -> DiamondEmoji
        StickerTab.Premium -> PremiumEmoji
    }

    // Fires on swipe-down or a tap on the scrim; the sheet does not remove itself, so the caller
    // has to stop showing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        // navigationBarsPadding comes after the regular padding, so the content clears the system
        // navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                "Стикеры и эмодзи",
                style = MaterialTheme.typography.titleMedium,
                color = LuxePalette.textPrimary,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(Modifier.height(10.dp))

            // Вкладки категорий.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each click writes tab, which recomposes the panel, recomputes items and moves
                // the highlight to the new chip.
                StickerTab.values().forEach { item ->
                    TabChip(
                        label = item.label,
                        selected = tab == item,
                        onClick = { tab = item }
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // The height range sets the grid size: the 24 free entries need 4×44 + 3×6 + 12 =
            // 206dp, so the 240dp minimum applies; lists taller than 360dp scroll inside the grid.
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 240.dp, max = 360.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                contentPadding = PaddingValues(vertical = 6.dp)
            ) {
                // Here it is the sticker string itself, used both as the label and as the value
                // sent.
                items(items) {
                    Box(
                        modifier = Modifier
                            .height(44.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(LuxePalette.surface2)
                            .clickable {
                                // The selection is delivered before the dismiss request, so the
                                // caller already has the sticker when it hides the panel.
                                onSend(it)
                                onDismiss()
                            }
                            .padding(horizontal = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Draws a stateless pill-shaped chip; RoundedCornerShape(50) means 50 percent corners, and the
 * selected state adds a pink tint, a pink border and pink text. Clip and border use the same
 * shape, so the outline follows the rounded edge.
 */
@Composable
private fun TabChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(34.dp)
            .clip(RoundedCornerShape(50))
            .background(if (selected) LuxePalette.pink.copy(alpha = 0.18f) else LuxePalette.surface2)
            .border(
                width = 1.dp,
                color = if (selected) LuxePalette.pink else LuxePalette.border,
                shape = RoundedCornerShape(50)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label is secondary-colored when not selected, so only the active chip stands out.
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected) LuxePalette.pink else LuxePalette.textSecondary
        )
    }
}
