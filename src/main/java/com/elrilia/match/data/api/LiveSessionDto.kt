/*
 * Describes one live session: its host, room, title, status, viewer count, preview and top
 * gifters.
 */
package com.elrilia.match.data.api

/**
 * By default, status is "live", viewer_count is 0 and top_gifters is empty, while host and the
 * timestamps may be null.
 */
data class LiveSessionDto(
    val id: Int,
    val host_user_id: Int,
    val host: UserDto? = null,
    val host_username: String = "",
    val host_avatar: String? = null,
    val room_name: String = "",
    val title: String = "",
    val status: String = "live",
    val viewer_count: Int = 0,
    val preview_url: String? = null,
    val preview_updated_at: String? = null,
    val started_at: String? = null,
    val ended_at: String? = null,
    val top_gifters: List<LiveTopGifterDto> = emptyList(),
)
