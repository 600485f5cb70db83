package com.elrilia.match.ui.components

/**
 * Default content type for [androidx.compose.foundation.lazy.grid.LazyGridScope.items]
 * when the caller did not specify one; always returns `null`.
 */
object GiftItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Null matches the grid's default, so every tile shares one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
