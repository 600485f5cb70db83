package com.elrilia.match.ui.screens

import com.elrilia.match.update.UpdateChecker
import com.elrilia.match.update.UpdateFailureExplainer
import com.elrilia.match.update.UpdateState
import kotlinx.coroutines.CancellationException

// Any failure of the check is reported as a Failed state instead of being thrown; a cancellation
// is rethrown.

internal suspend fun checkForDebug(): UpdateState {
    // Catching Throwable turns errors as well as exceptions into Failed; only a cancellation escapes.
    return try {
        UpdateChecker().check()
    } catch (t: Throwable) {
        if (t is CancellationException) throw t
        UpdateState.Failed(UpdateFailureExplainer.fromThrowable(t, "debug"))
    }
}
