/*
 * Turns a per-item content-type function into a lookup by index over a fixed list.
 */
package com.elrilia.match.ui.screens

private class ContentTypeAt<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
