package com.elrilia.match

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.ui.components.luxe.LuxeAppShell
import com.elrilia.match.ui.components.luxe.LuxeTab
import com.elrilia.match.ui.screens.LoginScreen
import com.elrilia.match.ui.screens.RegisterScreen
import com.elrilia.match.ui.screens.GiftsStoreScreen
import com.elrilia.match.ui.screens.PhotoPreviewScreen
import com.elrilia.match.ui.screens.ProfileScreen
import com.elrilia.match.ui.screens.VipPaywallScreen
import com.elrilia.match.ui.screens.WalletHistoryScreen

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
    LuxeAppShell(nav, badges = mapOf(LuxeTab.ChatList to unreadByPeer.values.sum())) {
        NavHost(nav, startDestination = startRoute) {
            composable("login") { LoginScreen(nav) }
            composable("register") { RegisterScreen(nav) }
            composable("home") { }
            composable("profile") { ProfileScreen(nav) }
            composable("vip") { VipPaywallScreen(nav) }
            composable("gifts_store") { GiftsStoreScreen(nav) }
            composable("wallet_history") { WalletHistoryScreen(nav) }
            composable("photo_preview") { PhotoPreviewScreen(nav) }
        }
    }
}
