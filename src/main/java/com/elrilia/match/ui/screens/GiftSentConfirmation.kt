/*
 * Announces in a snackbar that the gift with the given title was sent.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

/** Подтверждение отправки подарка. */
suspend fun giftSentSnackbar(snackbar: SnackbarHostState, title: String) {
    // Suspends until the snackbar is dismissed; its result is ignored.
    snackbar.showSnackbar("Подарок ${title} отправлен")
}
