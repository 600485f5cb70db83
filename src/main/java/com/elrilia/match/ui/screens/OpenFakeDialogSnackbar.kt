/*
 * Only shows a fixed snackbar message; it opens no dialog itself.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun openFakeDialogSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Открыл fake UpdateDialog")
}
