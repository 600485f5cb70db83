package com.elrilia.match.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.Repository
import com.elrilia.match.data.SocketManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Socket new-message collection loop for ChatScreen.
internal suspend fun collectIncomingMessages(
    socket: SocketManager,
    otherUserId: Int,
    messages: SnapshotStateList<UiMessage>,
    scope: CoroutineScope,
    repo: Repository,
) {
    socket.messageFlow().collect { incoming ->
        val inChat = incoming.sender_id == otherUserId || incoming.receiver_id == otherUserId
        if (!inChat) return@collect
        val incomingId = incoming.id
        // Ids of zero or below count as unsaved and never match by id.
        val isKnownSaved = incomingId > 0 && messages.any { it.msg.id == incomingId }
        // 1) If we already have a message with this client_msg_id, this socket event
        //    is an echo of it. Replace the local bubble and mark it SENT.
        val cid = incoming.client_msg_id
        // Checked first so the echo, now carrying a server id, replaces the pending bubble instead
        // of being appended again.
        if (cid != null && messages.any { it.msg.client_msg_id == cid }) {
            val idx = messages.indexOfFirst { it.msg.client_msg_id == cid }
            if (idx >= 0) messages[idx] = messages[idx].copy(msg = incoming, status = SendStatus.SENT)
            return@collect
        }
        // 2) Already present by real id — skip.
        if (isKnownSaved) return@collect
        // 3) New message — append.
        messages += UiMessage(incoming, SendStatus.SENT)
        // Advance the read watermark now we have seen incoming messages.
        if (incoming.sender_id == otherUserId) scope.launch { markReadNow(repo, otherUserId) }
    }
}

// Marks the peer's messages read; a failure is ignored, the next incoming message tries again.
internal suspend fun markReadNow(repo: Repository, otherUserId: Int) {
    runCatching { repo.markMessagesRead(otherUserId) }
}
