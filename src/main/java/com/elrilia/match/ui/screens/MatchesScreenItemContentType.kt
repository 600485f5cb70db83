package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

/**
 * Delegates to contentType for the match at the index within items.
 */
class MatchesScreenItemContentType(val contentType: (MatchDto) -> Any?, val items: List<MatchDto>) :
        (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
