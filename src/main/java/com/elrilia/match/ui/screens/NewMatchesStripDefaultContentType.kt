package com.elrilia.match.ui.screens

// Default per-item content type for the lazy list: none.
object NewMatchesStripDefaultContentType : (Any) -> Any? {
    /**
     * Any argument yields null, so strip items share one content type.
     */
    override fun invoke(item: Any): Any? = null
}
