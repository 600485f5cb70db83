/*
 * Runs an update check and returns readable text: the pretty-printed manifest JSON when an update
 * is offered, a short status line otherwise, or the thrown exception's string.
 */
package com.elrilia.match.ui.screens

import com.google.gson.GsonBuilder
import com.elrilia.match.update.UpdateChecker
import com.elrilia.match.update.UpdateState

internal suspend fun prettyUpdateState(): String {
    // Unlike checkForDebug, a cancellation is caught here too and returned as text.
    return try {
        val s = UpdateChecker().check()
        val gson = GsonBuilder().setPrettyPrinting().create()
        when (s) {
            is UpdateState.Optional -> gson.toJson(s.manifest)
            is UpdateState.Forced -> gson.toJson(s.manifest)
            is UpdateState.UpToDate -> "UpToDate: server says current is OK"
            is UpdateState.Failed -> "Failed: ${s.failure.technicalDetail}"
        }
    } catch (t: Throwable) { t.toString() }
}
