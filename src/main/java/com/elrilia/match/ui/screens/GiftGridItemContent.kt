/*
 * Draws one store gift tile per grid index, reading balance and selection from shared mutable
 * state, so tapping a tile makes it the selected gift.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.elrilia.match.data.api.GiftDto

internal class GiftGridItemContent(
    private val items: List<GiftDto>,
    private val balance: MutableState<Int?>,
    private val selected: MutableState<GiftDto?>
) {
    @Composable
    fun LazyGridItemScope.Item(index: Int) {
        val gift = items[index]
        val bal = balance.value
        // Matching by id means another instance of a gift with the same id still shows as
        // selected.
        val isSelected = selected.value?.id == gift.id
        StoreGiftTile(
            gift,
            bal,
            isSelected,
            remember(gift) { { selected.value = gift } }
        )
    }
}
