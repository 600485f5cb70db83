package com.elrilia.match.ui.screens

// Default per-item content type for the lazy list: none.
object FavoritesStripDefaultContentType : (Any) -> Any? {
    /**
     * Ignores its argument, so every item shares one content type.
     */
    override fun invoke(item: Any): Any? = null
}
