package com.elrilia.match.data.api

/**
 * by_peer maps a sender's user id to the number of unread messages from them.
 */
data class UnreadData(
    val by_peer: Map<Int, Int> = emptyMap(),
)
