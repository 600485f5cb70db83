package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

/** Gives the content type of the item at the requested index. */
internal class NewMatchesStripContentType(
    private val contentType: (MatchDto) -> Any?,
    private val items: List<MatchDto>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
