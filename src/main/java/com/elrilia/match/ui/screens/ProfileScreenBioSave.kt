/*
 * Trims the edited bio, sends it to repo.updateMe and, on success, replaces the shown user and
 * closes the editor; on failure it only shows a snackbar.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

internal suspend fun profileScreenBioSave(
    repo: Repository,
    editBioState: MutableState<String>,
    snackbar: SnackbarHostState,
    userState: MutableState<UserDto?>,
    editBioOpenState: MutableState<Boolean>
) {
    // Unlike the nickname and status saves, no check runs first, so blank input is sent as an
    // empty bio.
    runCatching { repo.updateMe(mapOf("bio" to editBioState.value.trim())) }
        .onSuccess {
            userState.value = it
            editBioOpenState.value = false
            snackbar.showSnackbar("Описание обновлено")
        }
        .onFailure { snackbar.showSnackbar(it.message ?: "Не удалось сохранить описание") }
}
