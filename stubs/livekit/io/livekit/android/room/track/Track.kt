// Stand-in for the LiveKit Android SDK (its WebRTC natives don't run on the JVM and there is no LiveKit server here): the track types the app names, carrying no media.
package io.livekit.android.room.track

import io.livekit.android.renderer.SurfaceViewRenderer

open class Track {
    enum class Source { CAMERA }
}

open class VideoTrack : Track() {
    fun addRenderer(renderer: SurfaceViewRenderer) {}
}

class LocalVideoTrack : VideoTrack()

class TrackPublication(val track: Track?)
