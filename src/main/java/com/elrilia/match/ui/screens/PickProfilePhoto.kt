/*
 * Uploads a picked image into the pending profile photo slot. The Uri is loaded into a temporary
 * file on the IO dispatcher and uploaded, and the file is deleted on IO whether or not the upload
 * succeeded. The busy flag and slot are reset before any snackbar is shown. On success the user
 * and avatarVersion are updated.
 */
package com.elrilia.match.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickProfilePhoto(
    busyAvatar: MutableState<Boolean>,
    repo: Repository,
    context: Context,
    uri: Uri,
    pendingPhotoSlot: MutableState<Int?>,
    snackbar: SnackbarHostState,
    user: MutableState<UserDto?>,
    avatarVersion: MutableState<Int>
) {
    busyAvatar.value = true
    // Failures while loading or uploading are caught here and reported through onFailure instead
    // of being thrown.
    val result = runCatching {
        val tmp = withContext(Dispatchers.IO) {
            loadTempFile(
                context,
                uri
            )
        }
        // With no pending slot, the upload targets slot 0.
        val slot = pendingPhotoSlot.value ?: 0
        try {
            repo.uploadProfilePhoto(slot, tmp)
        } finally {
            withContext(Dispatchers.IO) { deleteTempFile(tmp) }
        }
    }
    // Cleared after success or failure, and before the snackbar, which waits until it is gone: a pick
    // made while it shows keeps its slot.
    pendingPhotoSlot.value = null
    busyAvatar.value = false
    result
        .onSuccess { uploaded ->
            user.value = uploaded.user
            // Each successful upload gives observers a new value, for example 3 becomes 4.
            avatarVersion.value = avatarVersion.value + 1
            snackbar.showSnackbar("Фото обновлено")
        }
        .onFailure { e ->
            snackbar.showSnackbar(
                "Ошибка загрузки: ${e.message}"
            )
        }
}
