/*
 * Runs doUpdateCheck inside runCatching, so any Throwable it raises, cancellation included, is
 * discarded instead of reaching the caller.
 */
package com.elrilia.match

import androidx.compose.runtime.MutableState
import com.elrilia.match.update.UpdateManifest
import com.elrilia.match.update.UpdatePromptState

suspend fun runUpdateCheck(
    promptState: UpdatePromptState,
    app: DatingApp,
    updateManifest: MutableState<UpdateManifest?>,
    updateForced: MutableState<Boolean>
) {
    runCatching { doUpdateCheck(promptState, app, updateManifest, updateForced) }
}
