/*
 * Private helper that shows a gift-sent snackbar with title inserted into the fixed text.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

private suspend fun showGiftSentSnackbar(snackbar: SnackbarHostState, title: String) {
    snackbar.showSnackbar("Подарок $title отправлен")
}
