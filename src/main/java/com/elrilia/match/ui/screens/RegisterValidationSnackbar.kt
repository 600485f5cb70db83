package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * Показать сообщение об ошибке валидации формы через snackbar.
 */
internal suspend fun showValidationMessage(snackbar: SnackbarHostState, validation: String) {
    // Suspends until the snackbar is dismissed or times out.
    snackbar.showSnackbar(validation)
}
