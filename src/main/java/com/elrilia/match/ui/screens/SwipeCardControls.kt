/*
 * Helpers for a swipeable card driven by one Animatable float: it sets the card's horizontal
 * offset and tilt, and its sign picks the exit side when the card is flung away. Launchers start
 * either the fling, which reports a Direction through onSwipe, or an animation back to rest, in a
 * given coroutine scope. A MutableState<Boolean> flag is read and written only through small
 * wrappers, and the dialog buttons clear it. Two circular icon buttons share the clip, border and
 * centered IconButton layout.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

private fun readSwipeFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * The wrappers for setting and clearing the flag and both dialog buttons all write through this
 * function.
 */
private fun setSwipeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Only the horizontal axis moves: the animated value is rounded to whole pixels, so 12.6 becomes
 * 13, and y is always 0.
 */
fun Density.swipeOffset(
    animatable: Animatable<Float, AnimationVector1D>
): IntOffset = IntOffset(animatable.value.roundToInt(), 0)

fun rotateSwipeCard(
    animatable: Animatable<Float, AnimationVector1D>,
    graphicsLayer: GraphicsLayerScope
) {
    // Tilt grows one degree per 40 units of offset and is capped at 15 either way: 300 gives 7.5,
    // while 800 gives 20, which clamps to 15.
    val rotation = (animatable.value / 40f).coerceIn(-15f, 15f)
    graphicsLayer.rotationZ = rotation
}

private fun setSwipeFlagTrue(state: MutableState<Boolean>) {
    setSwipeFlag(state, true)
}

// Сторона, в которую улетела карточка.
enum class Direction { LEFT, RIGHT }

// The card leaves on the side its offset points to, then onSwipe gets that side.
private suspend fun swipeExitBlock(
    animatable: Animatable<Float, AnimationVector1D>,
    onSwipe: (Direction) -> Unit
) = swipeCardFling(animatable, animatable.value > 0f) { onSwipe(if (it) Direction.RIGHT else Direction.LEFT) }

/**
 * onSwipe is accepted but never called, so a card that animates back reports no direction.
 */
private suspend fun swipeRevertBlock(
    animatable: Animatable<Float, AnimationVector1D>,
    @Suppress("UNUSED_PARAMETER") onSwipe: (Direction) -> Unit
) = resetSwipeCard(animatable)

/**
 * Returns at once; the fling animation and the onSwipe call run later inside scope.
 */
private fun launchSwipeExit(
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    onSwipe: (Direction) -> Unit
) {
    scope.launch {
        swipeExitBlock(animatable, onSwipe)
    }
}

private fun launchSwipeRevertUnlessDone(
    done: Boolean,
    scope: CoroutineScope,
    animatable: Animatable<Float, AnimationVector1D>,
    onSwipe: (Direction) -> Unit
) {
    // When done is true no coroutine starts, so no reset animation runs.
    if (done) return
    scope.launch {
        swipeRevertBlock(animatable, onSwipe)
    }
}

private fun clearSwipeFlag(state: MutableState<Boolean>) {
    setSwipeFlag(state, false)
}

@Composable
private fun swipeableCardBlockedMessage(dto: UserDto) {
    Text(
        "${dto.username} не сможет писать вам и видеть вашу анкету. Вы тоже перестанете видеть их."
    )
}

@Composable
private fun swipeableCardConfirmButton(
    onConfirm: () -> Unit,
    state: MutableState<Boolean>
) {
    // The flag is cleared before onConfirm runs, so the callback already sees it as false.
    TextButton(
        onClick = {
            setSwipeFlag(state, false)
            onConfirm()
        },
        content = { Text("РАСПРОСТРАНИТЬ ЛАЙКИ") }
    )
}

@Composable
private fun swipeableCardDismissButton(
    state: MutableState<Boolean>
) {
    // Dismiss only clears the flag and triggers nothing else.
    TextButton(onClick = { setSwipeFlag(state, false) }, content = { Text("ОТМЕНА") })
}

@Composable
fun ActionCircle(vector: ImageVector, color: Color, size: Dp, enabled: Boolean, label: String? = null, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(LuxePalette.surface1)
            .border(1.dp, LuxePalette.borderStrong, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        IconButton(onClick = onClick, enabled = enabled) {
            // The glyph takes 42% of the circle, so 64.dp gives about 26.9.dp; when disabled, the
            // tint switches to the muted text color and IconButton ignores taps.
            Icon(
                vector,
                contentDescription = label,
                modifier = Modifier.size(size * 0.42f),
                tint = if (enabled) color else LuxePalette.textMuted
            )
        }
    }
}

@Composable
fun CircularMiniButton(
    vector: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    color: Color = LuxePalette.textPrimary
) {
    // Fixed size, unlike ActionCircle, where the caller passes the diameter.
    val size = 40.dp
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .border(1.dp, LuxePalette.borderStrong, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // IconButton fills the whole clipped box, so the entire circle over the 45%-opaque black
        // background takes taps.
        IconButton(onClick = onClick, modifier = Modifier.fillMaxSize()) {
            circularMiniButtonIcon(vector, contentDescription, color)
        }
    }
}
