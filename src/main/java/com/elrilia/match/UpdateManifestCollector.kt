/*
 * Applies each emitted update manifest to shared UI state: it clears any earlier dismissal so the
 * prompt can show again, stores the manifest, then sets the forced flag.
 */
package com.elrilia.match

import androidx.compose.runtime.MutableState
import com.elrilia.match.update.UpdateManifest
import com.elrilia.match.update.UpdatePromptState
import kotlinx.coroutines.flow.FlowCollector

internal class UpdateManifestCollector(
    private val promptState: UpdatePromptState,
    private val updateManifest: MutableState<UpdateManifest?>,
    private val updateForced: MutableState<Boolean>
) : FlowCollector<UpdateManifest> {
    override suspend fun emit(value: UpdateManifest) {
        promptState.clearDismissed()
        updateManifest.value = value
        // Either flag alone marks the update as forced.
        updateForced.value = value.forceUpdate || value.updateRequired
    }
}
