/*
 * Holds chat counters, each of which defaults to zero when not supplied.
 */
package com.elrilia.match.data.api

data class ChatStatsData(
    val chat_count: Int = 0,
    val unread_total: Int = 0,
    val unread_dialogs: Int = 0
)
