/*
 * Carries the end of a live session; ended_at defaults to null.
 */
package com.elrilia.match.data

data class LiveEndedEvent(
    val session_id: Int,
    val ended_at: String? = null,
)
