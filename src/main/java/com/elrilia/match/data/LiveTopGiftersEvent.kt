/*
 * Carries one live session's top gifters; items default to an empty list.
 */
package com.elrilia.match.data

import com.elrilia.match.data.api.LiveTopGifterDto

data class LiveTopGiftersEvent(
    val live_session_id: Int,
    val items: List<LiveTopGifterDto> = emptyList(),
)
