/*
 * Suspends until PixelCopy has copied a renderer's surface into a new ARGB_8888 bitmap, and
 * returns null for anything other than a successful copy.
 */
package com.elrilia.match.ui.screens

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import io.livekit.android.renderer.SurfaceViewRenderer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun captureLocalBitmap(localRenderer: SurfaceViewRenderer): Bitmap? {
    return captureRendererBitmap(localRenderer)
}

/** Copies what the renderer's surface shows; null while it has no size or when the copy fails. */
internal suspend fun captureRendererBitmap(renderer: SurfaceViewRenderer): Bitmap? {
    // A zero width or height means the view has not been laid out yet, and createBitmap rejects
    // zero sizes.
    if (renderer.width == 0 || renderer.height == 0) return null
    val bitmap = Bitmap.createBitmap(renderer.width, renderer.height, Bitmap.Config.ARGB_8888)
    return suspendCancellableCoroutine { cont ->
        runCatching {
            // Only SUCCESS yields the bitmap. If request itself throws, onFailure resumes with
            // null, so the caller is not left suspended.
            PixelCopy.request(renderer, bitmap, { cont.resume(if (it == PixelCopy.SUCCESS) bitmap else null) }, Handler(Looper.getMainLooper()))
        }.onFailure { cont.resume(null) }
    }
}
