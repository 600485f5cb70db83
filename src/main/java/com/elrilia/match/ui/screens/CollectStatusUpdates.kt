package com.elrilia.match.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.SocketManager
import com.elrilia.match.data.StatusKind

/**
 * Applies live DELIVERED / READ pushes for this match to the matching
 * messages, taking the timestamp the server provides and upgrading `status`
 * on the matching DTO.
 */
internal suspend fun collectStatusUpdates(
    socket: SocketManager,
    matchId: Int,
    messages: SnapshotStateList<UiMessage>,
) {
    socket.statusFlow().collect { s ->
        if (s.matchId != matchId) return@collect
        val idSet = s.ids.toSet()
        for (i in messages.indices) {
            val ui = messages[i]
            if (ui.msg.id !in idSet) continue
            val updated = when (s.kind) {
                // A later DELIVERED push never downgrades a message already marked read, and a
                // null timestamp keeps the stored one.
                StatusKind.DELIVERED -> ui.msg.copy(
                    status = if (ui.msg.status == "read") ui.msg.status else "delivered",
                    delivered_at = s.at ?: ui.msg.delivered_at,
                )
                // READ also fills delivered_at when it was never set, so a missed DELIVERED push
                // still leaves a delivery time.
                StatusKind.READ -> ui.msg.copy(
                    status = "read",
                    delivered_at = ui.msg.delivered_at ?: s.at,
                    read_at = s.at ?: ui.msg.read_at,
                )
            }
            messages[i] = ui.copy(msg = updated)
        }
    }
}
