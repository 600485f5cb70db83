/*
 * Reports the user by id with the given reason, then shows a snackbar that says whether it worked.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

suspend fun reportUserWithSnackbar(
    repository: Repository,
    user: UserDto,
    reason: String,
    snackbar: SnackbarHostState,
) {
    // Any exception from reportUser becomes the error text; a null message shows as "null".
    runCatching { repository.reportUser(user.id, reason) }
        .onSuccess { snackbar.showSnackbar("Жалоба отправлена") }
        .onFailure { e -> snackbar.showSnackbar("Ошибка: ${e.message}") }
}
