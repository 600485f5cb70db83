package com.elrilia.match.ui.screens

/**
 * Adapts a per-item key lambda to index form; index must be within items.
 */
private class ItemKeyAt<T : Any>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
