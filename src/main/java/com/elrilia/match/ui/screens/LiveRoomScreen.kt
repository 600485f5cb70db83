package com.elrilia.match.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.LiveChatMessageDto
import com.elrilia.match.data.api.LiveGiftDto
import com.elrilia.match.data.api.LiveSessionDto
import com.elrilia.match.data.api.LiveTopGifterDto
import com.elrilia.match.ui.components.GiftImage
import com.elrilia.match.ui.components.GiftPickerSheet
import com.elrilia.match.ui.components.luxe.LiveBadge
import com.elrilia.match.ui.components.luxe.LuxeSnackbarHost
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import io.livekit.android.LiveKit
import io.livekit.android.renderer.SurfaceViewRenderer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

private val avPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

private fun hasAvPermissions(context: Context) =
    avPermissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * One broadcast, as its host (camera and microphone published, a preview uploaded now and then,
 * "Завершить" ends it) or as a viewer (the host's video, gifts). Chat, gifts, viewers, top gifters
 * and the end arrive through the socket's live room.
 */
@Composable
fun LiveRoomScreen(nav: NavController, sessionId: Int, isHost: Boolean) {
    val app = DatingApp.instance
    val repo = app.repository
    val socket = app.socketManager
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val room = remember { LiveKit.create(context.applicationContext) }
    val renderer = remember { SurfaceViewRenderer(context).also { room.initVideoRenderer(it) } }
    val messages = remember { mutableStateListOf<LiveChatMessageDto>() }
    val incomingGift = remember { mutableStateOf<LiveGiftDto?>(null) }
    val topGifters = remember { mutableStateOf<List<LiveTopGifterDto>>(emptyList()) }
    val viewerCount = remember { mutableStateOf(0) }
    val videoReady = remember { mutableStateOf(false) }
    var session by remember { mutableStateOf<LiveSessionDto?>(null) }
    var connected by remember { mutableStateOf(false) }
    var permitted by remember { mutableStateOf(!isHost || hasAvPermissions(context)) }
    var draft by remember { mutableStateOf("") }
    var showGifts by remember { mutableStateOf(false) }
    val chatState = rememberLazyListState()

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        permitted = result.isNotEmpty() && result.values.all { it }
        if (!permitted) scope.launch { showCameraMicrophoneSnackbar(snackbar) }
    }

    DisposableEffect(sessionId) {
        socket.joinLive(sessionId)
        LiveRoomDisposable(socket, sessionId, this, room)
    }
    DisposableEffect(Unit) {
        val window = (context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeepScreenOnDisposable(window)
    }
    LaunchedEffect(sessionId) {
        launch { collectLiveChat(socket, sessionId, messages) }
        launch { collectLiveGifts(socket, sessionId, messages, incomingGift) }
        launch { collectTopGifters(socket, sessionId, topGifters) }
        launch { collectViewerCount(socket, sessionId, viewerCount) }
        launch { collectLiveEnded(socket, sessionId, snackbar, nav) }
        if (isHost && !permitted) permissionLauncher.launch(avPermissions)
        runCatching {
            val token = repo.joinLive(sessionId)
            val details = repo.liveDetails(sessionId)
            session = details.session
            viewerCount.value = details.session.viewer_count
            topGifters.value = details.session.top_gifters
            messages.addAll(0, details.messages.filter { m -> messages.none { it.id == m.id } })
            room.connect(token.livekit_url, token.token.orEmpty())
        }.onSuccess { connected = true }.onFailure {
            showMessageSnackbar(snackbar, it.message ?: "Не удалось подключиться к эфиру")
            nav.popBackStack()
        }
    }
    LaunchedEffect(connected, permitted) {
        if (connected && !isHost) collectRemoteVideoTrack(room, renderer, videoReady)
        if (connected && isHost && permitted) {
            enableLocalTracks(room, renderer, videoReady, snackbar)
            // The list shows a still of the broadcast: the first a moment after the camera starts.
            delay(2_000)
            while (true) {
                captureLocalBitmap(renderer)?.let { uploadPreview(context, sessionId, it) }
                delay(60_000)
            }
        }
    }
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) chatState.animateScrollToItem(messages.size - 1) }
    LaunchedEffect(incomingGift.value) {
        if (incomingGift.value != null) {
            delay(4_000)
            incomingGift.value = null
        }
    }

    fun send() {
        val text = draft.trim()
        if (text.isEmpty()) return
        draft = ""
        scope.launch {
            runCatching { repo.sendLiveChat(sessionId, text) }
                .onSuccess { r -> if (messages.none { it.id == r.message.id }) messages.add(r.message) }
                .onFailure { showMessageSnackbar(snackbar, it.message ?: "Не удалось отправить сообщение") }
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView({ renderer }, Modifier.fillMaxSize())
        if (!videoReady.value) {
            Text(
                if (isHost) "Включаем камеру…" else "Ждём видео ведущего…",
                Modifier.align(Alignment.Center),
                color = LuxePalette.textSecondary,
            )
        }
        Column(Modifier.fillMaxSize().statusBarsPadding().imePadding()) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                LiveBadge()
                Spacer(Modifier.size(8.dp))
                Text(
                    session?.host_username.orEmpty(),
                    Modifier.weight(1f),
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text("👁 ${viewerCount.value}", color = Color.White)
                if (isHost) {
                    IconButton(onClick = { scope.launch { showExtraSettingsSnackbar(snackbar) } }) {
                        Icon(Icons.Filled.Settings, "Настройки эфира", tint = Color.White)
                    }
                    TextButton(onClick = {
                        scope.launch {
                            runCatching { repo.stopLive(sessionId) }
                                .onSuccess { nav.popBackStack() }
                                .onFailure { showMessageSnackbar(snackbar, it.message ?: "Не удалось завершить эфир") }
                        }
                    }) { Text("Завершить", color = LuxePalette.liveRed) }
                } else {
                    IconButton(onClick = { nav.popBackStack() }) { Icon(Icons.Filled.Close, "Выйти", tint = Color.White) }
                }
            }
            if (topGifters.value.isNotEmpty()) {
                Text(
                    "Топ дарителей: " + topGifters.value.take(3).joinToString { "${it.rank}. ${it.username} · ${it.total_amount}" },
                    Modifier.padding(horizontal = 12.dp),
                    color = LuxePalette.gold,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.weight(1f))
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 240.dp).padding(horizontal = 12.dp), chatState) {
                items(messages, key = { it.id }) { m ->
                    Text(
                        "${m.sender_username}: ${m.text}",
                        Modifier.padding(vertical = 2.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Сообщение") },
                    singleLine = true,
                )
                IconButton(onClick = ::send) { Icon(Icons.AutoMirrored.Filled.Send, "Отправить", tint = Color.White) }
                if (!isHost) {
                    IconButton(onClick = { showGifts = true }) { Icon(Icons.Filled.CardGiftcard, "Подарок", tint = LuxePalette.gold) }
                }
            }
        }
        incomingGift.value?.let { g ->
            Column(
                Modifier.align(Alignment.Center).background(LuxePalette.overlayScrim, LuxeShapes.large).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                GiftImage(g.gift?.image_url, g.gift?.emoji, 96.dp)
                Text("${g.sender_username} дарит ${g.gift?.title ?: "подарок"}", color = Color.White)
            }
        }
        LuxeSnackbarHost(snackbar)
    }

    val host = session
    if (showGifts && host != null) {
        GiftPickerSheet(
            receiverId = host.host_user_id,
            receiverName = host.host_username,
            sendGiftOverride = { gift -> repo.sendLiveGift(sessionId, gift.id).balance },
            onDismiss = { showGifts = false },
            onSent = { title, _ ->
                showGifts = false
                scope.launch { showGiftSentSnackbar(snackbar, title) }
            },
            onError = { scope.launch { showMessageSnackbar(snackbar, it) } },
        )
    }
}

private suspend fun uploadPreview(context: Context, sessionId: Int, bitmap: Bitmap) {
    val file = File(context.cacheDir, "live_preview_$sessionId.jpg")
    runCatching {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        DatingApp.instance.repository.uploadLivePreview(sessionId, file)
    }
    file.delete()
}

/**
 * Title is inserted as given; the call suspends until dismissal. Private to the room, as the chat
 * and the gift store keep their own wording under the same name.
 */
private suspend fun showGiftSentSnackbar(state: SnackbarHostState, title: String) {
    state.showSnackbar("Подарок отправлен: $title")
}
