/*
 * Shows a snackbar with the gift title inserted into the message, suspending until it is
 * dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

private suspend fun showGiftSentSnackbar(host: SnackbarHostState, giftTitle: String) {
    host.showSnackbar("Подарок $giftTitle отправлен")
}
