/*
 * Maps a list index to the key derived from its MatchDto.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

class MatchesScreenItemKey(val key: (MatchDto) -> Any, val items: List<MatchDto>) :
        (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
