/*
 * Only shows a fixed snackbar message; it resets no state itself.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun resetCooldownSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Dismissed-cooldown сброшен")
}
