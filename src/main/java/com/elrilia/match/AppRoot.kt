package com.elrilia.match

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.ui.components.luxe.LuxeAppShell
import com.elrilia.match.ui.components.luxe.LuxeTab
import com.elrilia.match.ui.screens.LoginScreen
import com.elrilia.match.ui.screens.RegisterScreen
import com.elrilia.match.ui.screens.ProfileDetailScreen
import com.elrilia.match.ui.screens.SnackbarHostContent
import com.elrilia.match.ui.screens.SwipeScreen
import com.elrilia.match.ui.screens.WhoLikedScreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The navigation root: home with a stored token, login without one. */
@Composable
fun AppRoot(openUpdate: Boolean) {
    val app = DatingApp.instance
    val nav = rememberNavController()
    var start by remember { mutableStateOf<String?>(null) }
    val unreadByPeer by UnreadStore.byPeer.collectAsState()
    LaunchedEffect(Unit) {
        val token = initialToken(app)
        start = if (token != null) "home" else "login"
        if (token != null) {
            app.socketManager.connect()
            app.ensureMyIdCached()
            app.syncUnreadFromServer()
        }
    }
    val startRoute = start ?: return
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    LuxeAppShell(nav, badges = mapOf(LuxeTab.ChatList to unreadByPeer.values.sum())) {
      Box(Modifier.fillMaxSize()) {
        NavHost(nav, startDestination = startRoute) {
            composable("login") { LoginScreen(nav) }
            composable("register") { RegisterScreen(nav) }
            composable("home") {
                SwipeScreen(app.repository, nav, snackbar, setUnreadCount = {}, refreshUnread = { scope.launch { app.syncUnreadFromServer() } })
            }
            composable("who_liked") { WhoLikedScreen(app.repository, nav) }
            composable("profile/{userId}") { e ->
                ProfileDetailScreen(app.repository, nav, snackbar, e.arguments?.getString("userId")!!.toInt())
            }
        }
        Box(Modifier.align(Alignment.BottomCenter)) { SnackbarHostContent(snackbar) }
      }
    }
}
