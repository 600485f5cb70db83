/*
 * Suspends while showing a fixed debug snackbar about the APK_FALLBACK_URL download.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun apkFallbackSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Качаю с APK_FALLBACK_URL — смотрите notification")
}
