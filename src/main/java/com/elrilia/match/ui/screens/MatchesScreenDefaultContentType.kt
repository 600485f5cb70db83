package com.elrilia.match.ui.screens

// Default per-item content type for the lazy list: none.
object MatchesScreenDefaultContentType : (Any) -> Any? {
    /**
     * Returns null for any argument, so all match rows share one content type.
     */
    override fun invoke(item: Any): Any? = null
}
