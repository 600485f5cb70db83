package com.elrilia.match

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.ui.components.luxe.LuxeAppShell
import com.elrilia.match.ui.components.luxe.LuxeTab
import com.elrilia.match.ui.screens.ChatListScreen
import com.elrilia.match.ui.screens.ChatScreen
import com.elrilia.match.ui.screens.LoginScreen
import com.elrilia.match.ui.screens.MatchesScreen
import com.elrilia.match.ui.screens.RegisterScreen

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
    // Each new message refreshes the unread counts the bottom bar and the lists show.
    LaunchedEffect(Unit) { app.socketManager.messageFlow().collect { app.syncUnreadFromServer() } }
    val startRoute = start ?: return
    LuxeAppShell(nav, badges = mapOf(LuxeTab.ChatList to unreadByPeer.values.sum())) {
        NavHost(nav, startDestination = startRoute) {
            composable("login") { LoginScreen(nav) }
            composable("register") { RegisterScreen(nav) }
            composable("home") { }
            composable("matches") { MatchesScreen(nav) }
            composable("chat_list") { ChatListScreen(nav) }
            composable(
                "chat/{matchId}/{userId}/{username}",
                arguments = listOf(
                    navArgument("matchId") { type = NavType.IntType },
                    navArgument("userId") { type = NavType.IntType },
                ),
            ) { e ->
                val a = e.arguments
                ChatScreen(nav, a?.getInt("matchId") ?: 0, a?.getInt("userId") ?: 0, a?.getString("username").orEmpty())
            }
        }
    }
}
