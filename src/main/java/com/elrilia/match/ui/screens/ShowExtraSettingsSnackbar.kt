/*
 * Shows a fixed snackbar about later broadcast settings and suspends until it is dismissed.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showExtraSettingsSnackbar(state: SnackbarHostState) {
    state.showSnackbar("Дополнительные настройки эфира добавим позже")
}
