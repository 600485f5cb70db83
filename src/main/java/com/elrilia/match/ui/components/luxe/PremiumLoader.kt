/*
 * Draws loading placeholders: a pulsing rounded box, a card-shaped stack of three such boxes, and
 * a plain circle. ShimmerBox drives its own pulse: a coroutine flips a flag every 750 ms and the
 * alpha animates toward the matching target. PremiumLoader only lays out three ShimmerBoxes, each
 * running its own loop. ShimmerCircle does not animate.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import kotlinx.coroutines.delay

/**
 * Pulsing skeleton box. Swaps between two alphas via [LaunchedEffect]
 * and animates the change.
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = LuxeShapes.medium
) {
    // remember keeps the flag across recompositions; without it every recomposition would reset it
    // to true.
    var visible by remember { mutableStateOf(true) }
    // The Unit key starts this loop once when the box enters composition, and it is cancelled when
    // the box leaves; delay is where cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            delay(750)
            visible = !visible
        }
    }
    // For example, visible true targets 0.55, and 750 ms later the flip targets 0.25.
    val targetAlpha = if (visible) 0.55f else 0.25f
    // The 700 ms tween ends 50 ms before the next 750 ms flip, so each fade settles before
    // reversing.
    val alpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 700),
        label = "shimmer-alpha"
    )
    // Alpha is applied before background, so it dims the fill colour.
    Box(
        modifier = modifier
            .alpha(alpha)
            .background(color = LuxePalette.surface2, shape = shape)
    )
}

/** Card-shaped skeleton placeholder. */
@Composable
fun PremiumLoader(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ShimmerBox(modifier = Modifier.fillMaxWidth().height(360.dp), shape = LuxeShapes.large)
        ShimmerBox(modifier = Modifier.width(180.dp).height(20.dp), shape = LuxeShapes.small)
        ShimmerBox(modifier = Modifier.width(120.dp).height(14.dp), shape = LuxeShapes.small)
    }
}

/** Circular skeleton placeholder. */
@Composable
fun ShimmerCircle(size: Dp = 56.dp, modifier: Modifier = Modifier) {
    // RoundedCornerShape(50) means 50 percent corners, which gives a circle because size sets
    // equal width and height.
    Box(
        modifier = modifier
            .size(size)
            .background(color = LuxePalette.surface2, shape = RoundedCornerShape(50))
    )
}
