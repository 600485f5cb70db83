package com.elrilia.match.ui.screens

// Default per-item content type for the lazy list: none.
object NewMatchesStripDefaultKey : (Any) -> Any? {
    /**
     * Any argument yields null, so strip items share one content type.
     */
    override fun invoke(index: Any): Any? = null
}
