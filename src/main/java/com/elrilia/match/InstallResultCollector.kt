/*
 * Pushes each install result a flow emits into a Compose state, so the newest result replaces the
 * previous one and recomposes readers.
 */
package com.elrilia.match

import androidx.compose.runtime.MutableState
import com.elrilia.match.update.UpdateInstallResult
import kotlinx.coroutines.flow.FlowCollector

internal class InstallResultCollector(
    private val installResult: MutableState<UpdateInstallResult?>
) : FlowCollector<UpdateInstallResult> {
    override suspend fun emit(value: UpdateInstallResult) {
        installResult.value = value
    }
}
