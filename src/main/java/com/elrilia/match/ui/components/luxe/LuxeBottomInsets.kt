/*
 * Computes bottom spacing so content and overlays clear both the app's bottom bar and the system
 * navigation bar, and provides a footer container pinned to the bottom of a Box. The bar height
 * comes from LocalLuxeShellInsets, so callers must provide it from an enclosing shell. Otherwise
 * the spacing covers only the system inset plus the extra gap. The padding helpers all get their
 * value from luxeBottomContentSpacing.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette

/**
 * Defaults to a zero bar height, so screens outside a providing shell reserve only the system
 * inset.
 */
val LocalLuxeShellInsets: ProvidableCompositionLocal<LuxeShellInsets> =
    compositionLocalOf { LuxeShellInsets(bottomBarHeight = 0.dp) }

@Composable
fun luxeBottomContentSpacing(extra: Dp = 16.dp): Dp {
    val shell = LocalLuxeShellInsets.current
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // For example, a 56dp bar, a 24dp navigation inset and the default extra give 56 + 24 + 16 =
    // 96dp.
    return shell.bottomBarHeight + bottomInset + extra
}

/**
 * composed is needed because the spacing reads a composition local and window insets, which only a
 * composable can do.
 */
fun Modifier.luxeBottomContentPadding(extra: Dp = 16.dp): Modifier = composed {
    padding(bottom = luxeBottomContentSpacing(extra))
}

/** Use anywhere overlays sit above the bottom navbar. */
@Composable
fun luxeBottomContentPaddingValues(
    vertical: Dp = 0.dp,
    horizontal: Dp = 0.dp,
    extra: Dp = 16.dp,
): PaddingValues {
    val bottom = luxeBottomContentSpacing(extra)
    return PaddingValues(start = horizontal, top = vertical, end = horizontal, bottom = bottom)
}

/**
 * Sticky footer/action area pinned above system navigation gesture bars.
 */
@Composable
fun BoxScope.LuxeStickyBottomContainer(
    horizontalPadding: Dp = 20.dp,
    verticalPadding: Dp = 14.dp,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .background(LuxePalette.bg)
            .navigationBarsPadding()
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        content()
    }
}

/** Estimated height of [LuxeStickyBottomContainer], including the navigation bar inset. */
@Composable
fun luxeStickyContainerHeight(contentHeight: Dp = 96.dp, verticalPadding: Dp = 28.dp): Dp {
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // verticalPadding here is the top and bottom total, so the container's default 14dp per side
    // matches 28dp; the 8dp gaps between children are not counted.
    return contentHeight + navBottom + verticalPadding
}
