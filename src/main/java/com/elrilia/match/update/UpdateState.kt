package com.elrilia.match.update

/**
 * Result of an update check: up to date, an optional update, a forced
 * update, or a failed check.
 */
sealed class UpdateState {
    /**
     * Carries no manifest, so recordCheckResult clears the stored manifest fields for it.
     */
    object UpToDate : UpdateState()

    data class Optional(val manifest: UpdateManifest) : UpdateState()

    data class Forced(val manifest: UpdateManifest) : UpdateState()

    // `reason` is the technical description of the failure.
    data class Failed(val failure: UpdateFailure) : UpdateState() {
        val reason: String get() = failure.technicalDetail
    }
}
