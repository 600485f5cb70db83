/*
 * Private helper that shows the same fixed text deleteChatMessage shows after a successful delete.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

private suspend fun showMessageDeletedSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Сообщение удалено")
}
