/*
 * Reacts to the socket's live-ended events only for this session, by showing a notice and then
 * leaving the screen.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavController
import com.elrilia.match.data.SocketManager

internal suspend fun collectLiveEnded(
    socket: SocketManager,
    sessionId: Int,
    snackbar: SnackbarHostState,
    nav: NavController,
) {
    socket.liveEndedFlow().collect { event ->
        if (event.session_id == sessionId) {
            // showSnackbar suspends until the snackbar is dismissed, so the back navigation waits
            // for it.
            snackbar.showSnackbar("Эфир завершён")
            nav.popBackStack()
        }
    }
}
