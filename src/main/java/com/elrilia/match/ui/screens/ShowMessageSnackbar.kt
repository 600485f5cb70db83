/*
 * Shows the given text in a snackbar, suspending until it is dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showMessageSnackbar(state: SnackbarHostState, msg: String) {
    state.showSnackbar(msg)
}
