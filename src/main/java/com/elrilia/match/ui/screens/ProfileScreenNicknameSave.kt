/*
 * Checks a trimmed nickname against a letters-only pattern, then sends it to repo.updateMe; only a
 * successful call replaces userState and closes the editor.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

internal suspend fun profileScreenNicknameSave(
    snackbar: SnackbarHostState,
    editNicknameState: MutableState<String>,
    repo: Repository,
    userState: MutableState<UserDto?>,
    editNicknameOpenState: MutableState<Boolean>
) {
    // Trimming first means surrounding spaces are dropped rather than rejected, e.g. " abc "
    // passes as "abc".
    val v = editNicknameState.value.trim()
    // 3 to 15 Latin or Cyrillic letters
    if (!Regex("^[A-Za-zА-Яа-яЁё]{3,15}$").matches(v)) {
        snackbar.showSnackbar("Ник: 3–15 символов, только русские или английские буквы")
        // Invalid input returns early, leaving the editor open and the stored user unchanged.
        return
    }
    runCatching { repo.updateMe(mapOf("username" to v)) }
        .onSuccess {
            userState.value = it
            editNicknameOpenState.value = false
            snackbar.showSnackbar("Ник обновлён")
        }
        .onFailure { snackbar.showSnackbar(it.message ?: "Не удалось сохранить ник") }
}
