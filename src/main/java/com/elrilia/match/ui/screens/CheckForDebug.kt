package com.elrilia.match.ui.screens

import com.elrilia.match.update.UpdateChecker
import com.elrilia.match.update.UpdateFailureExplainer
import com.elrilia.match.update.UpdateState

// Any failure of the check is reported as a Failed state instead of being thrown.

internal suspend fun checkForDebug(): UpdateState {
    // Catching Throwable turns errors as well as exceptions into Failed, so nothing escapes.
    return try {
        UpdateChecker().check()
    } catch (t: Throwable) {
        val f = UpdateFailureExplainer.fromThrowable(t, "debug")
        UpdateState.Failed(f)
    }
}
