/*
 * Watches room events and attaches every subscribed remote video track to the given renderer. It
 * also raises a flag that the screen can read to know video is showing.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import io.livekit.android.events.RoomEvent
import io.livekit.android.events.collect
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack

internal suspend fun collectRemoteVideoTrack(
    room: Room,
    remoteRenderer: SurfaceViewRenderer,
    videoReady: MutableState<Boolean>,
) {
    room.events.collect { event ->
        if (event is RoomEvent.TrackSubscribed && event.track is VideoTrack) {
            (event.track as VideoTrack).addRenderer(remoteRenderer)
            // Nothing here sets the flag back to false, and non-video tracks never reach this
            // line.
            videoReady.value = true
        }
    }
}
