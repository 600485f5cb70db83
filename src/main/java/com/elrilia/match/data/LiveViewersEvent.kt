/*
 * Carries one live session's viewer count, which defaults to zero.
 */
package com.elrilia.match.data

data class LiveViewersEvent(
    val live_session_id: Int,
    val viewer_count: Int = 0,
)
