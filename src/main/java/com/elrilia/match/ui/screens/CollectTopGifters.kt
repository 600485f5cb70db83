/*
 * Mirrors the socket's top-gifter updates into Compose state, keeping only the messages for this
 * live session.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.SocketManager
import com.elrilia.match.data.api.LiveTopGifterDto

internal suspend fun collectTopGifters(
    socket: SocketManager,
    sessionId: Int,
    topGifters: MutableState<List<LiveTopGifterDto>>,
) {
    socket.liveTopGiftersFlow().collect { dto ->
        if (dto.live_session_id == sessionId) {
            // Each matching message replaces the whole list rather than merging into it.
            topGifters.value = dto.items
        }
    }
}
