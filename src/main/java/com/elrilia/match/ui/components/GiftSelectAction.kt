package com.elrilia.match.ui.components

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.api.GiftDto

/**
 * Selects a gift tile and resets the insufficient-balance flag.
 */
class GiftSelectAction(
    private val gift: GiftDto,
    private val selectedGift: MutableState<GiftDto?>,
    private val insufficient: MutableState<Boolean>,
) : (() -> Unit) {
    /**
     * Choosing any gift clears the insufficient flag, so an earlier warning never carries over.
     */
    override fun invoke() {
        selectedGift.value = gift
        insufficient.value = false
    }
}
