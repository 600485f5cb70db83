/*
 * Sends one chat message, then settles the matching list entry as SENT or FAILED.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.Repository

internal suspend fun sendChatMessage(
    repo: Repository,
    otherUserId: Int,
    text: String,
    clientMsgId: String,
    messages: SnapshotStateList<UiMessage>,
    snackbar: SnackbarHostState,
) {
    val result = runCatching { repo.sendMessage(otherUserId, text, clientMsgId) }
    result.onSuccess { sent ->
        val idx = messages.indexOfFirst { it.msg.client_msg_id == clientMsgId }
        if (idx >= 0) messages[idx] = UiMessage(msg = sent.message, status = SendStatus.SENT)
    }
    result.onFailure { e ->
        val idx = messages.indexOfFirst { it.msg.client_msg_id == clientMsgId }
        // Failure keeps the local message and only sets FAILED.
        if (idx >= 0) messages[idx] = messages[idx].copy(status = SendStatus.FAILED)
        snackbar.showSnackbar("Ошибка отправки: ${e.message}")
    }
}
