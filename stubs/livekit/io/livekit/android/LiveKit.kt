// Stand-in for the LiveKit Android SDK (its WebRTC natives don't run on the JVM and there is no LiveKit server here): only what the app calls.
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    fun create(appContext: Context): Room = Room()
}
