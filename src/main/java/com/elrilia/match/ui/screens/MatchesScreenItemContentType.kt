/*
 * Maps a list index to contentType applied to the MatchDto at that position.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

class MatchesScreenItemContentType(val contentType: (MatchDto) -> Any?, val items: List<MatchDto>) :
        (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
