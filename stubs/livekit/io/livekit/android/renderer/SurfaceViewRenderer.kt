// Stand-in for the LiveKit Android SDK (its WebRTC natives don't run on the JVM and there is no LiveKit server here): a plain SurfaceView that no frame is drawn into.
package io.livekit.android.renderer

import android.content.Context
import android.view.SurfaceView

class SurfaceViewRenderer(context: Context) : SurfaceView(context)
