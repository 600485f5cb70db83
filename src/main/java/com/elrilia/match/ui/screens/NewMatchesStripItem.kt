/*
 * Shows the card for the match at the given index, with a click handler bound to that match.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elrilia.match.data.api.MatchDto

@Composable
internal fun LazyItemScope.NewMatchesStripItem(
    items: List<MatchDto>,
    index: Int,
    onClick: (MatchDto) -> Unit,
) {
    val match = items[index]
    // Keyed on onClick and match, so recompositions reuse the same lambda until either one
    // changes.
    val stableOnClick = remember(onClick, match) { { onClick(match) } }
    NewMatchCard(match, stableOnClick)
}
