/*
 * Suspends while showing a fixed snackbar saying a signature mismatch was emulated.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun signatureMismatchSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Эмулировал signature mismatch — должен открыться диалог")
}
