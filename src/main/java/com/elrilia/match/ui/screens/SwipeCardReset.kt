/*
 * Animates the card offset back to 0 over 180 ms, shorter than the 220 ms dismissals.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun resetSwipeCard(offsetX: Animatable<Float, AnimationVector1D>) {
    offsetX.animateTo(0f, tween(180))
}
