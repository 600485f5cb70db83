/*
 * On dispose, clears UnreadStore's active peer, then cancels the load, status and moderation jobs.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.elrilia.match.events.UnreadStore
import kotlinx.coroutines.Job

internal fun chatDisposableEffect(
    loadJob: Job,
    statusJob: Job,
    moderationJob: Job,
): DisposableEffectResult {
    return object : DisposableEffectResult {
        override fun dispose() {
            UnreadStore.setActivePeer(null)
            // cancel() only requests cancellation; dispose returns without waiting for any job to
            // finish.
            loadJob.cancel()
            statusJob.cancel()
            moderationJob.cancel()
        }
    }
}
