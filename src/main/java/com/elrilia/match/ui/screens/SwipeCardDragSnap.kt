/*
 * Moves the card offset by a drag's horizontal delta at once, without animating, ignoring the
 * vertical part.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

suspend fun snapSwipeCardToDrag(offsetX: Animatable<Float, AnimationVector1D>, drag: Offset) {
    // snapTo stops any running animation on offsetX.
    offsetX.snapTo(offsetX.value + drag.x)
}
