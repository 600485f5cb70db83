package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.Repository

// Sends a user complaint about a message. On failure the optimistically hidden
// message is shown again and the error is reported in the snackbar.
internal suspend fun reportMessage(
    repo: Repository,
    target: UiMessage,
    messages: SnapshotStateList<UiMessage>,
    snackbar: SnackbarHostState,
) {
    // Runs after the caller has already hidden the message locally; every report uses the same
    // fixed reason string.
    val result = repo.reportMessage(target.msg.id, "user_report")
    if (result.isSuccess) {
        snackbar.showSnackbar("Жалоба отправлена. Модератор рассмотрит её.")
    } else {
        // Undo the optimistic hide.
        val i = messages.indexOfFirst { it.msg.id == target.msg.id }
        // The message may be gone by now, for example after a moderation delete; then nothing is
        // restored.
        if (i >= 0) messages[i] = messages[i].copy(hidden = false)
        // Falls back to the generic text when the failure has no exception message.
        snackbar.showSnackbar(result.exceptionOrNull()?.message ?: "Не удалось отправить жалобу")
    }
}
