package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

// Confirms to the reporter that the complaint was sent.
private suspend fun reportSentNotice(snackbar: SnackbarHostState) {
    // Suspends until the snackbar is dismissed or times out.
    snackbar.showSnackbar("Жалоба отправлена")
}
