package com.elrilia.match

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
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
import com.elrilia.match.ui.screens.GiftsStoreScreen
import com.elrilia.match.ui.screens.LiveRoomScreen
import com.elrilia.match.ui.screens.LiveScreen
import com.elrilia.match.ui.screens.LoginScreen
import com.elrilia.match.ui.screens.MatchesScreen
import com.elrilia.match.ui.screens.PhotoPreviewScreen
import com.elrilia.match.ui.screens.ProfileDetailScreen
import com.elrilia.match.ui.screens.ProfileScreen
import com.elrilia.match.ui.screens.RegisterScreen
import com.elrilia.match.ui.screens.SnackbarHostContent
import com.elrilia.match.ui.screens.SwipeScreen
import com.elrilia.match.ui.screens.UpdateDebugScreen
import com.elrilia.match.ui.screens.VipPaywallScreen
import com.elrilia.match.ui.screens.WalletHistoryScreen
import com.elrilia.match.ui.screens.WhoLikedScreen
import com.elrilia.match.ui.update.UpdateDialog
import com.elrilia.match.update.DownloadUiState
import com.elrilia.match.update.UpdateCache
import com.elrilia.match.update.UpdateChecker
import com.elrilia.match.update.UpdateDebugInjector
import com.elrilia.match.update.UpdateDownloadService
import com.elrilia.match.update.UpdateInstallResult
import com.elrilia.match.update.UpdateInstaller
import com.elrilia.match.update.UpdateManifest
import com.elrilia.match.update.UpdatePromptState
import com.elrilia.match.update.UpdateState
import kotlinx.coroutines.launch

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
    AppUpdate(openUpdate)
    val startRoute = start ?: return
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    LuxeAppShell(nav, badges = mapOf(LuxeTab.ChatList to unreadByPeer.values.sum())) {
        Box(Modifier.fillMaxSize()) {
            NavHost(nav, startDestination = startRoute) {
                composable("login") { LoginScreen(nav) }
                composable("register") { RegisterScreen(nav) }
                composable("live") { LiveScreen(nav) }
                composable("live_room/{id}/host") { LiveRoomScreen(nav, it.arguments?.getString("id")!!.toInt(), isHost = true) }
                composable("live_room/{id}/viewer") { LiveRoomScreen(nav, it.arguments?.getString("id")!!.toInt(), isHost = false) }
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
                composable("update_debug") { UpdateDebugScreen() }
                composable("home") {
                    SwipeScreen(app.repository, nav, snackbar, setUnreadCount = {}, refreshUnread = { scope.launch { app.syncUnreadFromServer() } })
                }
                composable("who_liked") { WhoLikedScreen(app.repository, nav) }
                composable("profile/{userId}") { e ->
                    ProfileDetailScreen(app.repository, nav, snackbar, e.arguments?.getString("userId")!!.toInt())
                }
                composable("profile") { ProfileScreen(nav) }
                composable("vip") { VipPaywallScreen(nav) }
                composable("gifts_store") { GiftsStoreScreen(nav) }
                composable("wallet_history") { WalletHistoryScreen(nav) }
                composable("photo_preview") { PhotoPreviewScreen(nav) }
            }
            Box(Modifier.align(Alignment.BottomCenter)) { SnackbarHostContent(snackbar) }
        }
    }
}

/** In-app update: checked on every resume; the prompt, the download and the install result. */
@Composable
private fun AppUpdate(openUpdate: Boolean) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val updateScope = rememberCoroutineScope()
    val promptState = remember { UpdatePromptState.get(context) }
    val updateManifest = remember { mutableStateOf<UpdateManifest?>(null) }
    val updateForced = remember { mutableStateOf(false) }
    val installResult = remember { mutableStateOf<UpdateInstallResult?>(null) }
    LaunchedEffect(Unit) { UpdateDebugInjector.fakeManifest.collect(UpdateManifestCollector(promptState, updateManifest, updateForced)) }
    LaunchedEffect(Unit) { UpdateInstaller.results.collect(InstallResultCollector(installResult)) }
    DisposableEffect(lifecycleOwner) {
        // Opened from the update notification: a prompt dismissed earlier shows again.
        if (openUpdate) promptState.clearDismissed()
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) updateScope.launch { runUpdateCheck(promptState, DatingApp.instance, updateManifest, updateForced) }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    DisposableEffect(lifecycleOwner) {
        // Back from the "install unknown apps" setting: install once it is allowed.
        val observer = LifecycleEventObserver { _, event ->
            val apk = UpdateDownloadService.downloadState.value as? DownloadUiState.Completed
            if (event == Lifecycle.Event.ON_RESUME && apk != null && installResult.value is UpdateInstallResult.NeedsUnknownSources &&
                UpdateInstaller.canRequestInstalls(context)
            ) UpdateInstaller.startInstall(context, apk.file)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    updateManifest.value?.let { m ->
        UpdateDialog(
            manifest = m,
            mandatory = updateForced.value,
            onUpdate = {
                val apk = UpdateDownloadService.downloadState.value as? DownloadUiState.Completed
                if (apk == null) UpdateDownloadService.start(context, m)
                else { UpdateDownloadService.markInstalling(apk.versionCode); UpdateInstaller.startInstall(context, apk.file) }
            },
            onLater = { promptState.markDismissed(m.latestVersionCode); updateManifest.value = null },
        )
    }
    installResult.value?.let { r ->
        val close = {
            installResult.value = null
            UpdateInstaller.clearLastResult()
            // A failed install starts over from the download (the cached APK, when it is whole).
            if (r is UpdateInstallResult.Failed) UpdateDownloadService.resetState()
        }
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Установка обновления") },
            text = {
                Text(when (r) {
                    UpdateInstallResult.Success -> "Обновление установлено."
                    UpdateInstallResult.PendingUserAction -> "Подтвердите установку в окне Android."
                    UpdateInstallResult.NeedsUnknownSources -> "Разрешите установку из этого источника в настройках."
                    is UpdateInstallResult.Failed -> r.failure.userMessage
                })
            },
            confirmButton = {
                TextButton(onClick = {
                    if (r is UpdateInstallResult.NeedsUnknownSources) context.startActivity(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")))
                    close()
                }) { Text(if (r is UpdateInstallResult.NeedsUnknownSources) "Настройки" else "OK") }
            },
        )
    }
}

/** One update check: records it, and raises the prompt for a forced update or an optional one past its cooldown. */
internal suspend fun doUpdateCheck(
    promptState: UpdatePromptState,
    app: DatingApp,
    updateManifest: MutableState<UpdateManifest?>,
    updateForced: MutableState<Boolean>,
) {
    UpdateCache.clearIfVersionAtMost(app, BuildConfig.VERSION_CODE)
    val state = UpdateChecker().check()
    promptState.recordCheckResult(state)
    val m = when (state) {
        is UpdateState.Forced -> state.manifest
        is UpdateState.Optional -> state.manifest.takeIf { promptState.shouldRePromptOptional(it.latestVersionCode).show }
        else -> null
    } ?: return
    UpdateCache.readyFor(app, m.latestVersionCode)?.let { UpdateDownloadService.markReady(m.latestVersionCode, it) }
    updateForced.value = state is UpdateState.Forced
    updateManifest.value = m
}
