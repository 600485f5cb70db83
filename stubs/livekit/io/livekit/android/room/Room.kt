// Stand-in for the LiveKit Android SDK (its WebRTC natives don't run on the JVM and there is no LiveKit server here): connecting succeeds, local tracks publish nothing, no remote track arrives.
package io.livekit.android.room

import io.livekit.android.events.EventListenable
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import kotlinx.coroutines.flow.MutableSharedFlow

class Room {
    /** Never emits: no remote participant publishes anything here. */
    val events = EventListenable<RoomEvent>(MutableSharedFlow())
    val localParticipant = LocalParticipant()

    suspend fun connect(url: String, token: String) {}
    fun initVideoRenderer(renderer: SurfaceViewRenderer) {}
    fun disconnect() {}
}

class LocalParticipant {
    suspend fun setMicrophoneEnabled(enabled: Boolean) {}
    suspend fun setCameraEnabled(enabled: Boolean) {}
    /** Nothing is published, so there is no publication for any source. */
    fun getTrackPublication(source: Track.Source): TrackPublication? = null
}
