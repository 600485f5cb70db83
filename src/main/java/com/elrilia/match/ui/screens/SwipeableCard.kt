/*
 * Renders one profile card that can be dragged sideways or driven by buttons, and hands each like
 * or skip to swipeCardFling together with onSwipe. A single Animatable, keyed by the profile id,
 * holds the card's horizontal offset. Drag events, the fling and reset helpers and the button
 * handlers all write to it from the composable's coroutine scope, while the offset and rotation
 * modifiers and ProfileCard read it. The isLocked flag stops dragging, disables skip, guards like
 * and draws a spinner over the card, and blocking goes through a local confirmation dialog before
 * onBlock runs.
 */
package com.elrilia.match.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.launch
import kotlin.math.abs

// Имя для текстов: имя из анкеты, иначе логин.
val UserDto.displayName: String get() = first_name?.takeIf { it.isNotBlank() } ?: username

/*
 * Draggable profile card with its action buttons and the block confirmation dialog.
 */
@Composable
fun SwipeableCard(
    dto: UserDto,
    isLocked: Boolean,
    onSwipe: (like: Boolean) -> Unit,
    onReport: () -> Unit,
    onBlock: () -> Unit,
    onGift: () -> Unit,
    onUndo: () -> Unit,
    onSuperLike: () -> Unit,
    onBoost: () -> Unit,
    canUndo: Boolean,
    onOpenProfile: () -> Unit = {},
) {
    val density = LocalDensity.current
    // Converted to pixels because the drag offsets accumulated in offsetX are pixels; at a density
    // of 2.0 the cutoff is 240 px.
    val threshold = with(density) { 120.dp.toPx() }
    // Keyed on dto.id so a new profile gets a fresh Animatable starting at 0 instead of keeping
    // the previous card's displacement.
    val offsetX = remember(dto.id) { Animatable(0f) }
    val scope = rememberCoroutineScope()
    // Controls whether the block confirmation dialog below is shown; the block button sets it and
    // every dialog exit clears it.
    var confirmBlock by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 96.dp)
                .offset { swipeOffset(offsetX) }
                .graphicsLayer { rotateSwipeCard(offsetX, this) }
                .clickable(onClick = onOpenProfile)
                .pointerInput(dto.id, isLocked) {
                    // While locked the detector body ends here and no drag is tracked; since
                    // isLocked is a key, the block restarts and detects drags once the lock lifts,
                    // while clickable above still opens the profile.
                    if (isLocked) return@pointerInput
                    detectDragGestures(
                        onDragEnd = {
                            val current = offsetX.value
                            if (abs(current) > threshold) {
                                // Decided only on release: with a 240 px threshold, letting go at
                                // -300 px flings with like = false, and at +250 px with like =
                                // true.
                                scope.launch { swipeCardFling(offsetX, current > 0f, onSwipe) }
                            } else {
                                // Any release within the threshold, such as +100 px, goes through
                                // resetSwipeCard and reports no swipe.
                                scope.launch { resetSwipeCard(offsetX) }
                            }
                        },
                        onDrag = { change, offset ->
                            change.consume()
                            scope.launch { snapSwipeCardToDrag(offsetX, offset) }
                        }
                    )
                }
        ) {
            // Reading offsetX.value in composition makes this content recompose on each animation
            // frame, which is how ProfileCard receives the live offset.
            ProfileCard(dto = dto, offset = offsetX.value)

            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                CircularMiniButton(Icons.Filled.Flag, "Пожаловаться", onReport)
                // Blocking is never triggered directly from here; this only opens the confirmation
                // dialog.
                CircularMiniButton(Icons.Filled.Block, "Заблокировать", onClick = { confirmBlock = true })
            }
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
            ) {
                CircularMiniButton(Icons.Filled.CardGiftcard, "Подарок", onGift, color = LuxePalette.pink)
            }

            // Placed inside the dragged box and after the card content, so the dim layer and
            // spinner cover the card and move with it.
            if (isLocked) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.25f)),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator(color = LuxePalette.pink) }
            }
        }

        // Lives outside the dragged box, so these buttons stay fixed while the card moves; the
        // card's 96 dp bottom padding leaves room for them.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Undo depends only on canUndo, not on isLocked.
            ActionCircle(Icons.AutoMirrored.Filled.Undo, LuxePalette.gold, 48.dp, enabled = canUndo, label = "Вернуть", onClick = onUndo)
            // Skip reuses the same fling as a drag with like = false, so a tap and a left drag
            // share one path.
            ActionCircle(Icons.Filled.Close, LuxePalette.danger, 60.dp, enabled = !isLocked, label = "Пропустить") {
                scope.launch { swipeCardFling(offsetX, false, onSwipe) }
            }
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .shadow(28.dp, CircleShape, ambientColor = LuxePalette.pink, spotColor = LuxePalette.pink)
                    .clip(CircleShape)
                    .background(LuxeGradients.pinkCta),
                contentAlignment = Alignment.Center
            ) {
                // This button is never disabled; the isLocked check inside the handler is what
                // stops it from flinging while locked.
                IconButton(onClick = {
                    if (!isLocked) scope.launch { swipeCardFling(offsetX, true, onSwipe) }
                }) {
                    Icon(Icons.Filled.Favorite, contentDescription = "Нравится", tint = Color.White, modifier = Modifier.size(34.dp))
                }
            }
            // Super-like and boost stay enabled regardless of isLocked and call their callbacks
            // directly without touching the card offset.
            ActionCircle(Icons.Filled.Star, Color(0xFF60A5FA), 60.dp, enabled = true, label = "Суперлайк", onClick = onSuperLike)
            ActionCircle(Icons.Filled.Bolt, LuxePalette.gold, 48.dp, enabled = true, label = "Буст", onClick = onBoost)
        }

        if (confirmBlock) {
            // The confirm handler closes the dialog before calling onBlock, while tapping outside
            // or "Нет" only clears the flag.
            AlertDialog(
                onDismissRequest = { confirmBlock = false },
                confirmButton = {
                    TextButton(onClick = { confirmBlock = false; onBlock() }) { Text("Заблокировать", color = LuxePalette.danger) }
                },
                dismissButton = { TextButton(onClick = { confirmBlock = false }) { Text("Нет") } },
                icon = { Icon(Icons.Filled.Block, contentDescription = null, tint = LuxePalette.danger) },
                title = { Text("Заблокировать?") },
                text = { Text("Вы больше не увидите ${dto.displayName} и анкета исчезнет.") }
            )
        }
    }
}
