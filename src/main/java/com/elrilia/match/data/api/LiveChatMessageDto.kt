/*
 * Describes one live chat message; only sender_username and sender_avatar have defaults, and only
 * the avatar may be null.
 */
package com.elrilia.match.data.api

data class LiveChatMessageDto(
    val id: Int,
    val live_session_id: Int,
    val sender_id: Int,
    val sender_username: String = "",
    val sender_avatar: String? = null,
    val text: String,
    val created_at: String,
)
