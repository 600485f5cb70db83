/*
 * Reads the update log dump on the IO dispatcher, stores it in lastDump, logs a shortened copy and
 * then shows a confirming snackbar.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.elrilia.match.update.UpdateLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateDumpSnackbar(
    snackbar: SnackbarHostState,
    lastDump: MutableState<String>
) {
    val dump = withContext(Dispatchers.IO) { UpdateLog.prettyDump() }
    lastDump.value = dump
    // At most 400 characters reach the log, while lastDump holds the full text.
    UpdateLog.i("debug/dump", dump.take(400))
    snackbar.showSnackbar("payload в логах LUXE_UPDATE [debug/dump]")
}
