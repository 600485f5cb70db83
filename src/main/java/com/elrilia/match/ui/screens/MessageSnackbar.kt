/*
 * Shows the given text, unchanged, as a snackbar message.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

/** Краткое сообщение в snackbar. */
suspend fun messageSnackbar(snackbar: SnackbarHostState, msg: String) {
    // Suspends until the snackbar is dismissed; its result is ignored.
    snackbar.showSnackbar(msg)
}
