/*
 * Turns on the microphone and camera of a LiveKit room's local participant, attaches the camera
 * track to a renderer and sets videoReady, showing other failures in a snackbar.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import kotlinx.coroutines.CancellationException

suspend fun enableLocalTracks(room: Room, renderer: SurfaceViewRenderer, videoReady: MutableState<Boolean>, snackbar: SnackbarHostState) {
    try {
        room.localParticipant.setMicrophoneEnabled(true)
        // A failure in any step other than a cancellation is shown in the snackbar, and videoReady
        // keeps its earlier value.
        room.localParticipant.setCameraEnabled(true)
        // With no camera publication, or a track that is not a LocalVideoTrack, nothing is
        // attached yet videoReady still becomes true.
        val cameraPublication = room.localParticipant.getTrackPublication(Track.Source.CAMERA)
        val cameraTrack = cameraPublication?.track as? LocalVideoTrack
        cameraTrack?.addRenderer(renderer)
        videoReady.value = true
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed and shown as an error.
        throw e
    } catch (e: Throwable) {
        showMessageSnackbar(snackbar, e.message ?: "Не удалось включить камеру или микрофон")
    }
}
