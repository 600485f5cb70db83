package com.elrilia.match.ui.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.elrilia.match.data.api.GiftDto

/**
 * Per-tile renderer for the gift picker grid.
 *
 * Captures everything the tile composable needs to draw itself — the
 * underlying [items], the [selectedGift] and [balance] states
 * and the [insufficient] flag.
 */
class GiftItemContent(
    private val items: List<GiftDto>,
    private val selectedGift: MutableState<GiftDto?>,
    private val balance: MutableState<Int?>,
    private val insufficient: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val gift = items[index]
        // Gifts match by id, so a refreshed copy of the selected gift stays selected.
        val isSelected = selectedGift.value?.id == gift.id
        // A null balance counts as 0. For example, a balance of 50 affords a price of 50 but not
        // 51.
        val afford = (balance.value ?: 0) >= gift.price
        // This is keyed on gift, so the action is rebuilt only when the tile's gift changes.
        val onSelect = remember(gift) {
            GiftSelectAction(
                gift = gift,
                selectedGift = selectedGift,
                insufficient = insufficient,
            )
        }
        GiftTile(
            dto = gift,
            selected = isSelected,
            affordable = afford,
            onClick = onSelect,
        )
    }
}
