package com.elrilia.match.ui.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.elrilia.match.data.api.GiftDto

/**
 * Adapts a per-gift [span] selector into the index-based `span` signature
 * required by [androidx.compose.foundation.lazy.grid.LazyGridScope.items].
 *
 * Resolves the gift at the given index from [items] and forwards it to [span].
 */
class GiftItemSpan(
    private val span: (LazyGridItemSpanScope, GiftDto) -> GridItemSpan,
    private val items: List<GiftDto>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's index is used to look up this [items] list. If the list is shorter than the
     * grid's item count, the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
