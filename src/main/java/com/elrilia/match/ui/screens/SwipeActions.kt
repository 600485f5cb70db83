/*
 * Holds swipe-screen actions that change Compose state owned by the caller: the card stack, a list
 * with the last passed card, in-flight card ids, a match-dialog value and a like-limit flag. A
 * pass is purely local. Likes and favourites start a coroutine in the given scope and are guarded
 * by pendingIds, so one card has at most one request running. After a like, the stack is topped up
 * when it falls under three cards. Undo puts the passed card back at the front.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.ApiException
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Removes only the first card with this id; an id that is not present leaves the stack unchanged.
 */
fun removeFromStack(stack: SnapshotStateList<UserDto>, userId: Int) {
    val idx = stack.indexOfFirst { it.id == userId }
    if (idx >= 0) stack.removeAt(idx)
}

fun setMatchDialog(matchDialog: MutableState<UserDto?>, user: UserDto?) { matchDialog.value = user }
fun setLimitReached(limitReached: MutableState<Boolean>, value: Boolean) { limitReached.value = value }
fun getFilters(filters: MutableState<ProfileFilters>): ProfileFilters = filters.value

// Swipe actions: liking a profile, adding it to favourites and undoing the last pass.
fun performAction(
    dto: UserDto,
    liked: Boolean,
    repository: Repository,
    stack: SnapshotStateList<UserDto>,
    lastPass: SnapshotStateList<UserDto>,
    matchDialog: MutableState<UserDto?>,
    snackbar: SnackbarHostState,
    filters: MutableState<ProfileFilters>,
    limitReached: MutableState<Boolean>,
    scope: CoroutineScope,
    pendingIds: SnapshotStateList<Int>,
) {
    // Уже идёт сетевой вызов по этой карточке.
    if (pendingIds.contains(dto.id)) return

    // A pass needs no server call, so no pending id is set. Clearing first keeps at most one card,
    // the latest pass, available for undo.
    if (!liked) {
        // Анкета, до которой дошли и прокрутили мимо — её можно «отмотать» кнопкой назад.
        lastPass.clear()
        lastPass.add(dto)
        removeFromStack(stack, dto.id)
        return
    }

    // 1. Помечаем анкету как находящуюся в обработке.
    pendingIds.add(dto.id)

    // 2. Отправляем лайк на сервер в фоне.
    scope.launch {
        // runCatching turns any thrown error into a failure value, so the branches below handle it
        // inside the coroutine.
        val result = runCatching { repository.like(dto.id) }

        result.onSuccess { swipe ->
            removeFromStack(stack, dto.id)
            if (swipe.matched) setMatchDialog(matchDialog, dto)
        }
        result.onFailure { error ->
            when {
                // At the like limit the card stays in the stack and only the flag is raised.
                error is ApiException && error.errorCode == "LIKE_LIMIT_REACHED" -> {
                    setLimitReached(limitReached, true)
                }
                // A blocked card is dropped from the stack just as on success.
                error is ApiException && error.errorCode == "BLOCKED" -> {
                    removeFromStack(stack, dto.id)
                    snackbar.showSnackbar("Действие недоступно")
                }
                else -> {
                    // Прочие ошибки — просто сообщаем.
                    snackbar.showSnackbar("Ошибка: ${error.message}")
                }
            }
        }

        // 3. Когда запрос завершён — снимаем отметку «в обработке».
        pendingIds.remove(dto.id)

        // 4. Если в стеке осталось меньше 3 анкет, подгружаем новые, пропуская
        //    те, что в стеке уже есть.
        val needMore = stack.size < 3
        // Example: a stack of 3 drops to 2 after a successful like, and 2 < 3 triggers loading. A
        // limit failure leaves 3 cards, so nothing loads.
        if (needMore) {
            runCatching {
                // Filters are read when the like finishes, not when it starts.
                val f = getFilters(filters)
                repository.profiles(f.gender, f.minAge, f.maxAge)
            }.onSuccess { more ->
                val existing = stack.map { it.id }.toHashSet()
                more.forEach { candidate ->
                    if (candidate.id !in existing) stack.add(candidate)
                }
            }
        }
    }
}

fun addFavoriteFromStar(
    dto: UserDto,
    repository: Repository,
    stack: SnapshotStateList<UserDto>,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
    pendingIds: SnapshotStateList<Int>,
) {
    // На уже обрабатываемой карточке повторно не стартуем второй вызов.
    if (pendingIds.contains(dto.id)) return
    // If the same list is passed to performAction, a like and a favourite on one card cannot
    // overlap.
    pendingIds.add(dto.id)
    scope.launch {
        runCatching { repository.addFavorite(dto.id) }
            .onSuccess {
                removeFromStack(stack, dto.id)
                snackbar.showSnackbar("Добавлено в избранное")
            }
            .onFailure {
                if (it is ApiException && it.errorCode == "BLOCKED") {
                    removeFromStack(stack, dto.id)
                    snackbar.showSnackbar("Действие недоступно")
                } else {
                    // The fixed text is used only when the error has no message.
                    snackbar.showSnackbar(it.message ?: "Не удалось добавить в избранное")
                }
            }
        // Runs after either branch, so the card can be acted on again.
        pendingIds.remove(dto.id)
    }
}

fun undoLastPass(
    stack: SnapshotStateList<UserDto>,
    lastPass: SnapshotStateList<UserDto>,
) {
    // An empty list makes undo a no-op. The entry is consumed, so a second undo does nothing until
    // the next pass.
    val lastDto = lastPass.removeLastOrNull() ?: return
    // Skips re-adding when a top-up has already brought the card back, which avoids a duplicate.
    if (stack.any { it.id == lastDto.id }) return
    stack.add(0, lastDto)
}
