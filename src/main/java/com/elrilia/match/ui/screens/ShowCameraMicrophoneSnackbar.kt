/*
 * Suspends while a snackbar tells the user that going on air needs the camera and microphone.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCameraMicrophoneSnackbar(snackbar: SnackbarHostState) {
        snackbar.showSnackbar("Для выхода в эфир нужны камера и микрофон")
    }
