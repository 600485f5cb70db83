/*
 * Adapts a per-item content-type lambda into a lookup by index over a fixed item list.
 */
package com.elrilia.match.ui.screens

private class GiftsBlockContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws instead of returning a content type.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
