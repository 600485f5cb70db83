/*
 * Turns a per-item key function into an index-based key lookup over the list.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

internal class ItemKeyAt(
    private val items: List<MatchDto>,
    private val keyFor: (MatchDto) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFor(items[index])
}
