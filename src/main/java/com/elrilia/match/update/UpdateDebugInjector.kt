package com.elrilia.match.update

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Debug bus: pushes a fake manifest to collectors of [fakeManifest].
 */
object UpdateDebugInjector {
    private val _fakeManifest = MutableSharedFlow<UpdateManifest>(extraBufferCapacity = 4)
    val fakeManifest: SharedFlow<UpdateManifest> = _fakeManifest

    fun inject(manifest: UpdateManifest) {
        // There is no replay, so a manifest emitted with no collector is lost. Past 4 buffered
        // items tryEmit returns false and drops it.
        _fakeManifest.tryEmit(manifest)
    }
}
