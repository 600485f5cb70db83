package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * Title is inserted as given; the call suspends until dismissal.
 */
suspend fun showGiftSentSnackbar(state: SnackbarHostState, title: String) {
    state.showSnackbar("Подарок отправлен: $title")
}
