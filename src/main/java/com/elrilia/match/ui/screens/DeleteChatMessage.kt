/*
 * Deletes one chat message through the repository and reports the outcome in a snackbar, clearing
 * the entry's pending flag on failure.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.ApiException
import com.elrilia.match.data.Repository

internal suspend fun deleteChatMessage(
    repo: Repository,
    m: UiMessage,
    messages: SnapshotStateList<UiMessage>,
    snackbar: SnackbarHostState,
) {
    val result = repo.deleteMessage(m.msg.id)
    if (result.isSuccess) {
        snackbar.showSnackbar("Сообщение удалено")
    } else {
        // Looked up by id after the suspending call, since the list may have changed meanwhile; a
        // missing entry gives -1 and is left alone.
        val idx = messages.indexOfFirst { it.msg.id == m.msg.id }
        if (idx >= 0) messages[idx] = messages[idx].copy(pending = false)
        val code = (result.exceptionOrNull() as? ApiException)?.errorCode
        val msg = if (code == "LOCKED_BY_MODERATION")
            "Сообщение под модерацией — удаление недоступно"
        else result.exceptionOrNull()?.message ?: "Не удалось удалить"
        snackbar.showSnackbar(msg)
    }
}
