/*
 * Shows a fixed notice in the given snackbar host and suspends until it is dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showComingSoonSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Действия скоро")
}
