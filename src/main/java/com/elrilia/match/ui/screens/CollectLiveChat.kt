/*
 * Collects the socket's live chat flow, appending each message of the given session to a Compose
 * list.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.SocketManager
import com.elrilia.match.data.api.LiveChatMessageDto

suspend fun collectLiveChat(
    socket: SocketManager,
    sessionId: Int,
    messages: SnapshotStateList<LiveChatMessageDto>
) {
    socket.liveChatFlow().collect { msg ->
        if (msg.live_session_id == sessionId && messages.none { it.id == msg.id }) {
            messages.add(msg)
        }
    }
}
