package com.elrilia.match.ui.screens

import com.elrilia.match.DatingApp

/** Single health call for the debug panel; any failure is captured in the result. */
internal suspend fun pingBackendResult(app: DatingApp): Result<Unit> = runCatching {
    // Only whether health() returned or threw reaches the caller; its value is dropped.
    app.repository.health()
}
