/*
 * Adapts a per-item content-type function into an index lookup over the given list.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

internal class ItemContentTypeAt(
    private val items: List<MatchDto>,
    private val contentTypeFor: (MatchDto) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeFor(items[index])
}
