/*
 * Hands the swipe-screen load to swipeScreenLoad, passing the loading flag, repository, filters,
 * profile stack, limit flag and snackbar host through unchanged and in the same order.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto

/** Дубль swipeScreenLoad. */
suspend fun swipeLoad71(
    loading: MutableState<Boolean>,
    repo: Repository,
    filters: MutableState<ProfileFilters>,
    stack: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbar: SnackbarHostState,
) {
    // Suspends for as long as swipeScreenLoad does, and any exception it throws reaches the
    // caller.
    swipeScreenLoad(loading, repo, filters, stack, limitReached, snackbar)
}
