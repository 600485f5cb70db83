// Stand-in for the LiveKit Android SDK (its WebRTC natives don't run on the JVM and there is no LiveKit server here): room events as the app collects them.
package io.livekit.android.events

import io.livekit.android.room.track.Track
import kotlinx.coroutines.flow.Flow

sealed class RoomEvent {
    class TrackSubscribed(val track: Track) : RoomEvent()
}

class EventListenable<T>(internal val flow: Flow<T>)

suspend fun <T> EventListenable<T>.collect(action: suspend (T) -> Unit) = flow.collect { action(it) }
