/*
 * Collects the socket's live gift flow for one session, setting each gift as the incoming gift
 * state and adding a matching chat line to the shared message list.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.SocketManager
import com.elrilia.match.data.api.LiveChatMessageDto
import com.elrilia.match.data.api.LiveGiftDto

suspend fun collectLiveGifts(
    socket: SocketManager,
    sessionId: Int,
    messages: SnapshotStateList<LiveChatMessageDto>,
    incomingGift: MutableState<LiveGiftDto?>
) {
    socket.liveGiftFlow().collect { gift ->
        if (gift.live_session_id == sessionId) {
            // A default word is used when the gift or its title is null.
            val giftTitle = gift.gift?.title ?: "подарок"
            incomingGift.value = gift
            // Gift 7 becomes message id -7, and no duplicate check is made here, unlike chat
            // collection.
            messages.add(
                LiveChatMessageDto(
                    id = -gift.id,
                    live_session_id = sessionId,
                    sender_id = gift.sender_id,
                    sender_username = gift.sender_username,
                    text = "подарил(а) $giftTitle",
                    created_at = gift.created_at
                )
            )
        }
    }
}
