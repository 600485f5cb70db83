/*
 * Validates the trimmed status and sends it to repo.updateMe; on success the returned user
 * replaces userState and the editor closes, otherwise a snackbar shows the error.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

internal suspend fun profileScreenStatusSave(
    snackbar: SnackbarHostState,
    editStatusState: MutableState<String>,
    repo: Repository,
    userState: MutableState<UserDto?>,
    editStatusOpenState: MutableState<Boolean>
) {
    // Whitespace-only input trims to an empty string, which skips the regex and clears the status.
    val st = editStatusState.value.trim()
    // An empty status is allowed; otherwise only Latin or Cyrillic letters and whitespace
    if (st.isNotEmpty() && !Regex("^[A-Za-zА-Яа-яЁё\\s]{1,250}$").matches(st)) {
        snackbar.showSnackbar("Статус: только русские/английские буквы и пробелы")
        return
    }
    runCatching { repo.updateMe(mapOf("status_text" to st)) }
        .onSuccess {
            userState.value = it
            editStatusOpenState.value = false
            snackbar.showSnackbar("Статус обновлён")
        }
        .onFailure { snackbar.showSnackbar(it.message ?: "Не удалось сохранить статус") }
}
