package com.elrilia.match.ui.screens

/**
 * Returns null for every item, so all rows share one content type.
 */
private object NoContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
