/*
 * Turns a manifest and the running build's version code into an update decision, and resolve
 * reuses shouldForceUpdate to label the result as up to date, forced or optional.
 */
package com.elrilia.match.update

object UpdatePolicy {

    fun shouldForceUpdate(
        manifest: UpdateManifest,
        currentCode: Int,
    ): Boolean {
        // A build at or past the latest code is never forced, even when force_update is set.
        if (currentCode >= manifest.latestVersionCode) return false
        if (manifest.forceUpdate) return true
        if (manifest.updateRequired) return true
        val minSupported = manifest.effectiveMinSupported
        // With a minimum of 45, build 44 is forced. A minimum of 0 turns this check off.
        return minSupported > 0 && currentCode < minSupported
    }

    fun shouldShowOptionalUpdate(
        manifest: UpdateManifest,
        currentCode: Int,
    ): Boolean {
        if (currentCode >= manifest.latestVersionCode) return false
        return !shouldForceUpdate(manifest, currentCode)
    }

    fun resolve(manifest: UpdateManifest, currentCode: Int): UpdateState =
        when {
            currentCode >= manifest.latestVersionCode -> UpdateState.UpToDate
            shouldForceUpdate(manifest, currentCode) -> UpdateState.Forced(manifest)
            else -> UpdateState.Optional(manifest)
        }
}
