package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * Suspends the caller until the snackbar is dismissed.
 */
private suspend fun showSnackbarMessage(snackbar: SnackbarHostState, msg: String) {
    snackbar.showSnackbar(msg)
}
