package com.elrilia.match.ui.screens

import android.graphics.Bitmap
import io.livekit.android.renderer.SurfaceViewRenderer

/**
 * A null result from captureRendererBitmap is passed straight through to callers.
 */
private suspend fun captureLocalBitmap(localRenderer: SurfaceViewRenderer): Bitmap? {
    return captureRendererBitmap(localRenderer)
}
