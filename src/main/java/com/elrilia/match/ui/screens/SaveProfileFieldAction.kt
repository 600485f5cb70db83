/*
 * Sends one profile field to the server and applies the result. On success it replaces the held
 * user with the returned one and clears structuredField, and on failure it shows the error text.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

internal class SaveProfileFieldAction(
    private val repo: Repository,
    private val field: ProfileField,
    private val value: Any?,
    private val snackbar: SnackbarHostState,
    private val user: MutableState<UserDto?>,
    private val structuredField: MutableState<ProfileField?>
) {
    suspend operator fun invoke() {
        // The body is a single-entry map keyed by the field's apiKey; for example, apiKey "city"
        // with value "Oslo" sends {"city": "Oslo"}.
        val saveResult = runCatching {
            repo.updateMe(mapOf(field.apiKey to value))
        }
        saveResult.onSuccess { updated ->
            user.value = updated
            structuredField.value = null
            // showSnackbar suspends until the snackbar is dismissed, so invoke returns only after
            // that.
            snackbar.showSnackbar("Профиль обновлён")
        }
        // If the exception has no message, the fixed fallback text is shown instead.
        saveResult.onFailure { error ->
            snackbar.showSnackbar(error.message ?: "Не удалось сохранить")
        }
    }
}
