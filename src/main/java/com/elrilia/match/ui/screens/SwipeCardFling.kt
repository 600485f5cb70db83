/*
 * Flings the card to 2000 when liked, otherwise to -2000, over 220 ms, then reports the choice.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun swipeCardFling(offsetX: Animatable<Float, AnimationVector1D>, liked: Boolean, onSwipe: (Boolean) -> Unit) {
    offsetX.animateTo(if (liked) 2000f else -2000f, tween(220))
    onSwipe(liked)
    // Recentring after onSwipe leaves the offset at 0 for the next card.
    offsetX.snapTo(0f)
}
