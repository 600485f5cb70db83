/*
 * Shows the live-broadcast screen: a banner that either starts a broadcast or sends non-VIP users
 * to the "vip" route, and a strip of active sessions. LiveScreen keeps the stream list, the VIP
 * flag and the loading flag in remembered Compose state. loadLive fills the stream list and the
 * loading flag from repo.activeLiveSessions, converting each DTO through toLiveStream. The list is
 * fetched once on entry, after the profile call that sets the VIP flag, and then every 20 seconds
 * while the screen stays composed. startBroadcast asks the repository to open a session and opens
 * the host room, and both it and loadLive report failures through the screen's snackbar host.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.elrilia.match.DatingApp
import com.elrilia.match.data.ApiException
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.LiveSessionDto
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.live.LiveStream
import com.elrilia.match.ui.components.luxe.LiveBadge
import com.elrilia.match.ui.components.luxe.GradientPrimaryButton
import com.elrilia.match.ui.components.luxe.LuxeBrandHeader
import com.elrilia.match.ui.components.luxe.LuxeSnackbarHost
import com.elrilia.match.ui.components.luxe.luxeBottomContentSpacing
import com.elrilia.match.ui.live.LiveStripBar
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LiveScreen(nav: NavController) {
    val app = DatingApp.instance
    val repo = app.repository
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    var streams by remember { mutableStateOf<List<LiveStream>>(emptyList()) }
    var isVip by remember { mutableStateOf(false) }
    // Starts true so the empty-state text stays hidden until the first fetch has finished.
    var loading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // If the profile call fails, isVip stays false and the session fetch below still runs.
        runCatching { repo.me() }.onSuccess { isVip = it.is_vip }
        // loadLive launches into the remembered screen scope and returns at once, so its coroutine
        // lives until LiveScreen leaves composition.
        loadLive(scope, { loading = it }, repo, { streams = it }, snackbarHostState)
    }
    // Refresh the list of active sessions every 20 seconds
    LaunchedEffect(Unit) {
        while (true) {
            // The first refresh comes 20 seconds after entry, because the effect above already did
            // the initial load. The loop's pacing does not depend on how long each request takes.
            delay(20_000)
            loadLive(scope, { loading = it }, repo, { streams = it }, snackbarHostState)
        }
    }
    Box(Modifier.fillMaxSize().background(LuxePalette.bg)) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
        ) {
            LuxeBrandHeader()
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(LuxeShapes.large)
                    .background(LuxeGradients.liveBanner)
            ) {
                Column(
                    Modifier.fillMaxSize().padding(20.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        LiveBadge()
                        Spacer(Modifier.size(10.dp))
                        Text(
                            "LIVE NOW",
                            color = Color.White,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                    Text(
                        "Будь в центре внимания.\nНачать эфир могут только VIP.",
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The label and the action both follow isVip, which starts false and can only
                    // turn true once the profile call succeeds.
                    GradientPrimaryButton(
                        text = if (isVip) "Выйти в эфир" else "Стать VIP",
                        onClick = {
                            if (isVip) {
                                // The lambda reads isVip when startBroadcast runs, not when the
                                // click handler was built.
                                startBroadcast(scope, nav, { isVip }, snackbarHostState, repo)
                            } else {
                                // The snackbar is launched and navigation happens right away,
                                // without waiting for the message to be dismissed.
                                scope.launch { snackbarHostState.showSnackbar("Эфиры доступны ведущим с VIP") }
                                nav.navigate("vip")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(0.68f),
                        height = 44.dp
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(
                "Сейчас в эфире",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = LuxePalette.textPrimary,
                style = MaterialTheme.typography.titleLarge
            )
            LiveStripBar(
                streams = streams,
                onOpen = { nav.navigate("live_room/${it.id}/viewer") }
            )
            // A failed load keeps the previous list, so after a failed first load this message
            // also appears.
            if (!loading && streams.isEmpty()) {
                Text(
                    "Сейчас нет активных эфиров. Станьте первым ведущим.",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = LuxePalette.textSecondary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(Modifier.height(luxeBottomContentSpacing()))
        }
        LuxeSnackbarHost(snackbarHostState)
    }
}

private fun loadLive(
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    repo: Repository,
    setStreams: (List<LiveStream>) -> Unit,
    snackbar: SnackbarHostState
) {
    scope.launch {
        // Runs on every refresh, which hides only the empty-state text; the strip keeps the last
        // list meanwhile.
        setLoading(true)
        // On failure setStreams is not called, so the old list stays on screen.
        runCatching { repo.activeLiveSessions() }
            .onSuccess { setStreams(it.items.map { dto -> toLiveStream(dto) }) }
            .onFailure { snackbar.showSnackbar("Не удалось загрузить эфиры: ${it.message ?: "ошибка"}") }
        // runCatching captures the request's exception, so loading is reset after both success and
        // failure.
        setLoading(false)
    }
}

private fun startBroadcast(
    scope: CoroutineScope,
    nav: NavController,
    isVip: () -> Boolean,
    snackbar: SnackbarHostState,
    repo: Repository
) {
    // Repeats the VIP check from the button so that a caller with a stale flag is still
    // redirected.
    if (!isVip()) {
        scope.launch { snackbar.showSnackbar("Чтобы выйти в эфир, оформите VIP") }
        nav.navigate("vip")
        return
    }
    scope.launch {
        // On a VIP_REQUIRED ApiException the user is sent to "vip" and the snackbar still shows;
        // any other error only shows the snackbar.
        runCatching { repo.startLive() }
            .onSuccess { nav.navigate("live_room/${it.session.id}/host") }
            .onFailure { err ->
                if ((err as? ApiException)?.errorCode == "VIP_REQUIRED") nav.navigate("vip")
                snackbar.showSnackbar(err.message ?: "Не удалось начать эфир")
            }
    }
}

private fun toLiveStream(dto: LiveSessionDto): LiveStream {
    // Opaque colour derived deterministically from the session id
    val argb = ((dto.id * 1103515245L + 12345L) and 0xFFFFFFL) or 0xFF000000L
    return LiveStream(
        id = dto.id.toString(),
        hostUserId = dto.host_user_id,
        hostName = dto.host_username.ifBlank { dto.host?.username ?: "Host" },
        hostAvatarUrl = dto.host_avatar ?: dto.host?.avatar,
        previewUrl = RetrofitClient.absoluteUrl(dto.preview_url),
        title = dto.title,
        viewerCount = dto.viewer_count,
        isLive = dto.status == "live",
        hostIsVip = dto.host?.is_vip ?: true,
        colorArgb = argb
    )
}
