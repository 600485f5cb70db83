/*
 * Turns a per-item key lambda into a lookup by index; an out-of-range index throws.
 */
package com.elrilia.match.ui.screens

private class GiftsBlockKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
