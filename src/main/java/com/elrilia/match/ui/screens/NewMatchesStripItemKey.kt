/*
 * Turns a list index into key applied to the MatchDto there.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

class NewMatchesStripItemKey(val key: (MatchDto) -> Any, val items: List<MatchDto>) :
        (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
