package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MatchDto

// Most recent activity first; falls back to the match creation time when no message exists.
internal class MatchRecencyComparator : Comparator<MatchDto> {
    /**
     * Arguments are swapped, b before a, so newer timestamps sort first.
     */
    override fun compare(a: MatchDto, b: MatchDto): Int =
        compareValues(
            b.last_message_at ?: b.created_at,
            a.last_message_at ?: a.created_at,
        )
}
