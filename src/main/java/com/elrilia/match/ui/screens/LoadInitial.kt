package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.DatingApp
import com.elrilia.match.data.Repository

internal suspend fun loadInitial(
    loading: MutableState<Boolean>,
    meIdState: MutableState<Int?>,
    repo: Repository,
    app: DatingApp,
    otherUserId: Int,
    messages: SnapshotStateList<UiMessage>,
    blockedState: MutableState<Boolean>,
    errorState: MutableState<String?>,
) {
    loading.value = true; errorState.value = null
    // Only resolved when no id is known yet; falls back to the cached user, and to 0 if both are
    // missing.
    if ((meIdState.value ?: 0) <= 0) {
        meIdState.value = runCatching { repo.me() }.getOrNull()?.id
            ?: app.tokenStore.cachedUser()?.id ?: 0
    }
    // Вытащить историю сообщений
    runCatching { repo.messages(otherUserId) }.fold(
        onSuccess = { d ->
            blockedState.value = d.is_blocked
            for (m in d.items) {
                // History entries count as already sent. They are appended without clearing the
                // list first.
                messages.add(UiMessage(m, SendStatus.SENT))
            }
            // Отметить сообщения прочитанными, ошибку игнорировать
            runCatching { repo.markMessagesRead(otherUserId) }
        },
        onFailure = { errorState.value = "Не удалось открыть чат" }
    )
    // Reset after both outcomes of the fold.
    loading.value = false
}
