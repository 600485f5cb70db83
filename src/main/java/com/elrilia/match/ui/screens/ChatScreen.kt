/*
 * Renders one conversation and keeps it live from the socket. The messages list is the shared
 * state: the initial load, the incoming, status and moderation collectors, and the send, delete
 * and report helpers all write into it, and MessageBubble reads each entry. Entering the screen
 * joins the match room and marks the peer active before the collectors start, and their jobs go to
 * chatDisposableEffect to build the dispose step. Sends are optimistic: a bubble is added at once
 * and later replaced by the socket echo that carries the same client_msg_id.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.MessageDto
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.ui.components.GiftPickerSheet
import com.elrilia.match.ui.components.StickersPanel
import com.elrilia.match.ui.components.luxe.LuxeSnackbarHost
import com.elrilia.match.ui.theme.LuxePalette

import kotlinx.coroutines.launch

import java.time.Instant
import java.util.UUID

/** One conversation: history, live messages and receipts, send, stickers, gifts, delete and report. */
@Composable
fun ChatScreen(nav: NavController, matchId: Int, otherUserId: Int, username: String) {
    val app = DatingApp.instance
    val repo = app.repository
    val socket = app.socketManager
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val messages = remember { mutableStateListOf<UiMessage>() }
    val loading = remember { mutableStateOf(true) }
    // This may start as null. In that case send uses 0 as the sender id, and the action dialog
    // treats no message as the user's own.
    val myId = remember { mutableStateOf(app.tokenStore.cachedUser()?.id) }
    val blocked = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val actionFor = remember { mutableStateOf<UiMessage?>(null) }
    var text by remember { mutableStateOf("") }
    var stickers by remember { mutableStateOf(false) }
    var gift by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Keyed on matchId, so a new match leaves the old room before joining the new one.
    DisposableEffect(matchId) {
        socket.joinMatch(matchId)
        onDispose { socket.leaveMatch(matchId) }
    }
    DisposableEffect(matchId) {
        UnreadStore.setActivePeer(otherUserId)
        // The incoming collector is launched as a child before the initial load, so cancelling
        // loadJob stops both.
        val loadJob = scope.launch {
            launch { collectIncomingMessages(socket, otherUserId, messages, scope, repo) }
            loadInitialChat(loading, myId, repo, app, otherUserId, messages, blocked, error)
        }
        val statusJob = scope.launch { collectStatusUpdates(socket, matchId, messages) }
        val moderationJob = scope.launch { collectModerationEvents(socket, matchId, messages) }
        // The block's last expression must be the dispose result, which chatDisposableEffect
        // builds from the three jobs.
        chatDisposableEffect(loadJob, statusJob, moderationJob)
    }
    // Keyed on the count only. In-place edits such as receipts or hiding keep the scroll position,
    // while an append or a DELETED removal scrolls to the last item.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) listState.scrollToItem(messages.size - 1) }

    fun send(body: String) {
        val t = body.trim()
        // Blank or whitespace-only input sends nothing.
        if (t.isEmpty()) return
        // collectIncomingMessages matches the echo on this random client id. Until the echo brings
        // a server id, id 0 keeps the bubble unclickable in MessageBubble.
        val cid = UUID.randomUUID().toString()
        messages += UiMessage(MessageDto(id = 0, sender_id = myId.value ?: 0, receiver_id = otherUserId, text = t,
            created_at = Instant.now().toString(), client_msg_id = cid), SendStatus.SENDING)
        scope.launch { sendChatMessage(repo, otherUserId, t, cid, messages, snackbar) }
    }

    Box(Modifier.fillMaxSize().imePadding()) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { nav.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = LuxePalette.textPrimary)
                }
                Text(username, color = LuxePalette.textPrimary, style = MaterialTheme.typography.titleLarge)
            }
            error.value?.let { Text(it, Modifier.padding(16.dp), color = LuxePalette.danger) }
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
                items(messages.size) { ChatMessageItem(it, messages, myId, actionFor) }
            }
            // Blocking replaces the whole input row, so stickers, gifts and typing are all
            // unavailable.
            if (blocked.value) {
                Text("Пользователь заблокирован", Modifier.fillMaxWidth().padding(16.dp), color = LuxePalette.textSecondary)
            } else {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { stickers = true }) {
                        Icon(Icons.Filled.EmojiEmotions, "Стикеры", tint = LuxePalette.gold)
                    }
                    IconButton(onClick = { gift = true }) {
                        Icon(Icons.Filled.CardGiftcard, "Подарок", tint = LuxePalette.gold)
                    }
                    OutlinedTextField(text, { text = it }, Modifier.weight(1f), label = { Text("Сообщение") })
                    // The field is cleared even when send ignored the text as blank.
                    IconButton(onClick = { send(text); text = "" }) {
                        Icon(Icons.AutoMirrored.Filled.Send, "Отправить", tint = LuxePalette.pink)
                    }
                }
            }
        }
        LuxeSnackbarHost(snackbar)
    }

    // With myId null, no message counts as mine, so every message offers the report action.
    actionFor.value?.let { m ->
        val mine = m.msg.sender_id == myId.value
        AlertDialog(
            onDismissRequest = { actionFor.value = null },
            title = { Text(m.msg.text) },
            confirmButton = {
                TextButton(onClick = {
                    actionFor.value = null
                    val i = messages.indexOfFirst { it.msg.id == m.msg.id }
                    // Own messages are deleted, the peer's reported; both show at once.
                    if (mine) {
                        // i is -1 when the message left the list after the dialog opened, and then
                        // only the network call runs. pending dims the bubble to half opacity.
                        if (i >= 0) messages[i] = messages[i].copy(pending = true)
                        scope.launch { deleteChatMessage(repo, m, messages, snackbar) }
                    } else {
                        // hidden makes MessageBubble draw nothing for this entry while the report
                        // is sent.
                        if (i >= 0) messages[i] = messages[i].copy(hidden = true)
                        scope.launch { reportMessage(repo, m, messages, snackbar) }
                    }
                }) { Text(if (mine) "Удалить" else "Пожаловаться") }
            },
            dismissButton = { TextButton(onClick = { actionFor.value = null }) { Text("Отмена") } },
        )
    }
    // Stickers go through the same send path as typed text. The panel stays open after each one
    // until it is dismissed.
    if (stickers) StickersPanel(onDismiss = { stickers = false }, onSend = { send(it) })
    if (gift) {
        // On success the sheet closes before the snackbar shows. onError leaves the sheet open.
        GiftPickerSheet(
            receiverId = otherUserId,
            receiverName = username,
            onDismiss = { gift = false },
            onSent = { title, _ -> gift = false; scope.launch { snackbar.showSnackbar("Подарок «$title» отправлен") } },
            onError = { scope.launch { snackbar.showSnackbar(it) } },
        )
    }
}

/** A message bubble; a tap on a saved one opens its actions. Hidden messages take no space. */
@Composable
internal fun MessageBubble(item: UiMessage, isMe: Boolean, onActions: () -> Unit) {
    // The entry still stays in messages, so a RESTORED moderation event can show it again.
    if (item.hidden) return
    Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 3.dp),
        contentAlignment = if (isMe) Alignment.CenterEnd else Alignment.CenterStart) {
        // Half opacity marks a pending delete. Only saved messages, with an id above zero, are
        // clickable, so an optimistic bubble with id 0 opens no actions.
        Column(Modifier.widthIn(max = 280.dp).alpha(if (item.pending) 0.5f else 1f).clip(RoundedCornerShape(16.dp))
            .background(if (isMe) LuxePalette.pink else LuxePalette.surface2)
            .clickable(enabled = item.msg.id > 0, onClick = onActions).padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(item.msg.text, color = Color.White)
            if (isMe) {
                // The local send status takes precedence, and the server's status string is read
                // only once the message is SENT. For example, SENT with status "delivered" shows
                // Доставлено, while SENT with null or any other value shows Отправлено.
                val label = when (item.status) {
                    SendStatus.SENDING -> "Отправка…"
                    SendStatus.FAILED -> "Не отправлено"
                    SendStatus.SENT -> when (item.msg.status) {
                        "read" -> "Прочитано"
                        "delivered" -> "Доставлено"
                        else -> "Отправлено"
                    }
                }
                Text(label, color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
