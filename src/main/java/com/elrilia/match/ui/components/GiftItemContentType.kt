package com.elrilia.match.ui.components

import com.elrilia.match.data.api.GiftDto

/**
 * Adapts a per-gift [contentType] selector into the index-based content-type
 * signature required by [androidx.compose.foundation.lazy.grid.LazyGridScope.items].
 */
class GiftItemContentType(
    private val contentType: (GiftDto) -> Any?,
    private val items: List<GiftDto>,
) : (Int) -> Any? {
    /**
     * The index must be in range for this [items] list, or it throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
