/*
 * Cleanup for a live-session effect: on dispose it first tells the socket layer that this session
 * id is being left, then disconnects the LiveKit room.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.elrilia.match.data.SocketManager

import io.livekit.android.room.Room

internal class LiveRoomDisposable(
    private val socket: SocketManager,
    private val sessionId: Int,
    private val scope: DisposableEffectScope,
    private val room: Room,
) : DisposableEffectResult {
        override fun dispose() {
            socket.leaveLive(sessionId)
            // Disconnect failures are ignored on dispose
            runCatching { room.disconnect() }
        }
    }
