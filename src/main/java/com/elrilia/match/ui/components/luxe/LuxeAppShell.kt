package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import com.elrilia.match.ui.theme.LuxePalette

/** Routes that carry the [LuxeBottomBar]: the [LuxeTab.route] of every tab. */
val ShellRoutes: Set<String> = LuxeTab.all.map { it.route }.toSet()

/**
 * Wrapper of the signed-in main area: a [Scaffold] with [LuxeBottomBar],
 * publishing [LuxeShellInsets] through [LocalLuxeShellInsets].
 *
 * @param navController the navigation `NavController`; its current route is observed.
 * @param badges keyed by [LuxeTab]; absent tabs have no badge.
 * @param content the screen content; it gets the insets through [LocalLuxeShellInsets].
 */
@Composable
fun LuxeAppShell(
    navController: NavController,
    badges: Map<LuxeTab, Int> = emptyMap(),
    content: @Composable () -> Unit,
) {
    val backStackEntry = navController.currentBackStackEntryAsState().value
    // This stays null until the back stack has an entry.
    val route = backStackEntry?.destination?.route
    val activeTab = LuxeTab.fromRoute(route)
    // A route that is not a tab gets no bar and a zero inset, so those screens reserve no bottom
    // space.
    val bottomBarHeight = if (activeTab != null) LuxeBottomBarDefaults.HEIGHT else 0.dp

    val insets = LuxeShellInsets(bottomBarHeight = bottomBarHeight)

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(LuxePalette.bg),
        bottomBar = {
            if (activeTab != null) {
                LuxeBottomBar(
                    selected = activeTab,
                    badgeCounts = badges,
                    onSelect = { tab ->
                        if (tab.route != route) {
                            val isHome = tab == LuxeTab.Home
                            // Popping to the start destination before each switch keeps tabs from
                            // piling up, so at most one tab's stack sits above the start.
                            navController.navigate(tab.route) {
                                // Home neither saves nor restores its state:
                                // it starts again from scratch.
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = !isHome
                                    // Keeping the start destination on the back stack means Back
                                    // from any tab goes there first.
                                    inclusive = false
                                }
                                // A quick repeated tap does not push a second copy of the same
                                // destination.
                                launchSingleTop = true
                                restoreState = !isHome
                            }
                        }
                    },
                )
            }
        },
        containerColor = LuxePalette.bg,
        contentColor = LuxePalette.textPrimary,
    ) { _ ->
        // The Scaffold's padding is not applied; the screens use LocalLuxeShellInsets.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LuxePalette.bg),
        ) {
            // Screens read the bar's height from here because the Scaffold padding is dropped.
            CompositionLocalProvider(LocalLuxeShellInsets provides insets) {
                content()
            }
        }
    }
}
