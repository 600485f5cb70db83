/*
 * Places a Material 3 SnackbarHost in a full-size Box and pins it to the bottom or top center,
 * chosen by the alignment argument. The caller owns the SnackbarHostState, and snackbars shown
 * through it appear here.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LuxeSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    alignment: LuxeSnackbarAlignment = LuxeSnackbarAlignment.Bottom
) {
    // Both branches fill the parent so align can pin the host to an edge. The caller's modifier
    // goes on the Box, not on the host.
    when (alignment) {
        LuxeSnackbarAlignment.Bottom -> {
            // The bottom gap comes from luxeBottomContentSpacing given 12.dp, not from a fixed
            // 12.dp as in the Top branch.
            val spacing = luxeBottomContentSpacing(12.dp)
            Box(modifier = modifier.fillMaxSize()) {
                SnackbarHost(
                    hostState = hostState,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = spacing)
                )
            }
        }
        LuxeSnackbarAlignment.Top -> {
            Box(modifier = modifier.fillMaxSize()) {
                SnackbarHost(
                    hostState = hostState,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 12.dp)
                )
            }
        }
    }
}
