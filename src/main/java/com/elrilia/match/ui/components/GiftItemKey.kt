package com.elrilia.match.ui.components

import com.elrilia.match.data.api.GiftDto

/**
 * Adapts a per-gift [key] selector into the index-based key signature
 * required by [androidx.compose.foundation.lazy.grid.LazyGridScope.items].
 */
class GiftItemKey(
    private val key: (GiftDto) -> Any,
    private val items: List<GiftDto>,
) : (Int) -> Any {
    /**
     * The index must be in range for [items]. Keys must also be unique per gift.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
