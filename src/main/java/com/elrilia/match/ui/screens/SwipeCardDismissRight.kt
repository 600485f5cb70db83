/*
 * Animates the card offset to 2000 over 220 ms, calls onSwipe(true), then recentres the offset.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun dismissSwipeCardRight(offsetX: Animatable<Float, AnimationVector1D>, onSwipe: (Boolean) -> Unit) {
    offsetX.animateTo(2000f, tween(220))
    onSwipe(true)
    // Snapping after the callback resets the offset instantly, without another animation.
    offsetX.snapTo(0f)
}
