/*
 * Sends a like for a user through the repository, then reports the outcome through snackbar
 * messages and the caller's callbacks.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

suspend fun likeProfile(
    repo: Repository,
    dto: UserDto,
    snackbar: SnackbarHostState,
    onLiked: (Boolean) -> Unit,
    onMatchId: (Int?) -> Unit,
    onLiking: (Boolean) -> Unit,
) {
    // An exception from repo.like becomes a failure snackbar here instead of propagating to the
    // caller.
    runCatching { repo.like(dto.id) }
        .onSuccess { like ->
            onLiked(true)
            if (!like.matched) {
                snackbar.showSnackbar("Лайк отправлен")
            } else {
                snackbar.showSnackbar("Это совпадение!")
                // A match that has no match_id skips onMatchId.
                like.match_id?.let { onMatchId(it) }
            }
        }
        .onFailure { snackbar.showSnackbar("Ошибка: ${it.message}") }
    // Reached after either the success or the failure branch, but only once that branch's snackbar
    // finishes.
    onLiking(false)
}
