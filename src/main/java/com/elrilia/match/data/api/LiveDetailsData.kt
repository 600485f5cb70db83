/*
 * Combines a required session with a URL and a message list, both defaulting empty.
 */
package com.elrilia.match.data.api

data class LiveDetailsData(
    val session: LiveSessionDto,
    val livekit_url: String = "",
    val messages: List<LiveChatMessageDto> = emptyList(),
)
