/*
 * Binds one MatchDto to onClick, giving a no-argument callback for that item.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

internal class NewMatchesStripItemClick(val onClick: (MatchDto) -> Unit, val m: MatchDto) :
        () -> Unit {
    override fun invoke() {
        onClick(m)
    }
}
