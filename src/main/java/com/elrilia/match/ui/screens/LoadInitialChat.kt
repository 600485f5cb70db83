/*
 * Thin suspend wrapper that forwards its arguments unchanged to loadInitial.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.DatingApp
import com.elrilia.match.data.Repository

internal suspend fun loadInitialChat(
    loading: MutableState<Boolean>,
    myId: MutableState<Int?>,
    repo: Repository,
    app: DatingApp,
    otherUserId: Int,
    messages: SnapshotStateList<UiMessage>,
    isBlocked: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // Order matters: loading and isBlocked share the type MutableState<Boolean>, so swapping them
    // would still compile.
    loadInitial(loading, myId, repo, app, otherUserId, messages, isBlocked, error)
}
