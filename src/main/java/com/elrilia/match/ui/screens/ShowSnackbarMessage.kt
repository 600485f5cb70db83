/*
 * Shows msg as-is in the given snackbar host, suspending until the snackbar is dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackbarMessage(snackbar: SnackbarHostState, msg: String) {
    snackbar.showSnackbar(msg)
}
