/*
 * Applies socket moderation events to one match's message list: events for other matches or for
 * messages not in the list are dropped, and the matching entry is hidden, removed or shown again
 * in place.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.ModerationKind
import com.elrilia.match.data.SocketManager

// Moderation lifecycle event from socket (hide/delete/restore).
internal suspend fun collectModerationEvents(
    socket: SocketManager,
    matchId: Int,
    messages: SnapshotStateList<UiMessage>,
) {
    socket.moderationFlow().collect { event ->
        if (event.matchId != matchId) return@collect
        val idx = messages.indexOfFirst { it.msg.id == event.messageId }
        if (idx < 0) return@collect
        when (event.kind) {
            ModerationKind.HIDDEN -> messages[idx] = messages[idx].copy(hidden = true)
            // DELETED drops the entry itself, so a later RESTORED for that id finds no index and
            // is ignored.
            ModerationKind.DELETED -> messages.removeAt(idx)
            ModerationKind.RESTORED -> messages[idx] = messages[idx].copy(hidden = false)
        }
    }
}
