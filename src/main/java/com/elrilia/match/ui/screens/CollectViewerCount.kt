/*
 * Keeps the viewer-count state in step with socket updates for this session. The latest matching
 * message wins.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.SocketManager

internal suspend fun collectViewerCount(
    socket: SocketManager,
    sessionId: Int,
    viewerCount: MutableState<Int>,
) {
    socket.liveViewersFlow().collect { dto ->
        if (dto.live_session_id == sessionId) {
            viewerCount.value = dto.viewer_count
        }
    }
}
