/*
 * Runs the debug update check on the IO dispatcher, turns the resulting state into a one-line
 * summary, logs it under the debug/check tag and shows it as a snackbar.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.elrilia.match.BuildConfig
import com.elrilia.match.update.UpdateLog
import com.elrilia.match.update.UpdateState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun debugCheckSnackbar(snackbar: SnackbarHostState) {
    val s = withContext(Dispatchers.IO) { checkForDebug() }
    val txt = when (s) {
        is UpdateState.UpToDate -> "UpToDate (current=${BuildConfig.VERSION_CODE})"
        is UpdateState.Optional -> "Optional → v${s.manifest.latestVersionName}"
        is UpdateState.Forced -> "Forced → v${s.manifest.latestVersionName}"
        is UpdateState.Failed -> "Failed: ${s.failure.kind} ${s.failure.technicalDetail}"
    }
    UpdateLog.i("debug/check", txt)
    // Logging comes first, so the summary is recorded even if the caller is cancelled while this
    // call suspends until the snackbar is dismissed.
    snackbar.showSnackbar(txt)
}
