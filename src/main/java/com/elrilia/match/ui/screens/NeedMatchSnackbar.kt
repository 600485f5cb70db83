/*
 * Shows a fixed snackbar message in the given host and suspends until it is dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showNeedMatchSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Сначала нужно совпадение — поставьте лайк")
}
