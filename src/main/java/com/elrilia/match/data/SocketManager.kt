/*
 * Maintains one socket.io connection authenticated with the stored token, turns incoming chat,
 * status, moderation and live-stream events into typed objects, and republishes them on hot
 * SharedFlows. Callers first call connect(). joinMatch and joinLive record room ids in in-memory
 * sets and emit a join at once when a socket exists; otherwise the id waits in its set. Every
 * EVENT_CONNECT, including automatic reconnects, re-sends joins for all recorded rooms and then
 * signals connectedFlow. Methods touching the socket, listener fields or room sets are
 * @Synchronized on this instance, and the connect listener locks the same monitor.
 * reconnectWithFreshUrl() rebuilds the socket against the current URL while keeping the rooms,
 * whereas disconnect() drops the socket and forgets them.
 */
package com.elrilia.match.data

import android.util.Log
import com.google.gson.Gson
import com.elrilia.match.data.api.LiveChatMessageDto
import com.elrilia.match.data.api.LiveGiftDto
import com.elrilia.match.data.api.MessageDto
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * Обёртка над socket.io-client.
 *
 * Хранит в оперативной памяти два набора:
 *  - joinedMatches       — комнаты чатов, к которым нужно быть подключённым
 *  - joinedLiveSessions  — live-сессии, к которым нужно быть подключённым
 *
 * При реконнекте (события EVENT_CONNECT) SocketManager автоматически rejoin'ит
 * все комнаты из обоих наборов.
 */
class SocketManager(
    private val tokenStore: TokenStore,
    private val networkSettings: NetworkSettings,
) {
    companion object {
        private const val TAG = "SocketManager"
    }

    /**
     * Shared by every listener that maps a payload string into a DTO class.
     */
    private val gson = Gson()

    /**
     * Null until connect() builds a socket, and set back to null by reconnectWithFreshUrl() and
     * disconnect(). A non-null value is what makes connect() reuse the existing socket instead of
     * building another.
     */
    private var socket: Socket? = null
    /**
     * Empty until the first socket is built. After that it holds the URL of the latest socket for
     * logging and currentUrl(), and disconnect() does not clear it.
     */
    private var lastUrl: String = ""

    /**
     * No replay is configured, so only collectors active at emit time see a message.
     * extraBufferCapacity lets tryEmit from the socket thread queue up to 128 items for slow
     * collectors before it returns false and the item is lost.
     */
    private val _messages = MutableSharedFlow<MessageDto>(extraBufferCapacity = 128)
    private val messages: SharedFlow<MessageDto> = _messages.asSharedFlow()

    private val _status = MutableSharedFlow<StatusUpdate>(extraBufferCapacity = 128)
    private val status: SharedFlow<StatusUpdate> = _status.asSharedFlow()

    /**
     * Carries only a signal, emitted after the rejoin emits on each EVENT_CONNECT, with room for 8
     * pending signals.
     */
    private val _connected = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val connected: SharedFlow<Unit> = _connected.asSharedFlow()

    private val _moderation = MutableSharedFlow<ModerationEvent>(extraBufferCapacity = 64)
    private val moderation: SharedFlow<ModerationEvent> = _moderation.asSharedFlow()

    private val _liveChat = MutableSharedFlow<LiveChatMessageDto>(extraBufferCapacity = 128)
    private val liveChat: SharedFlow<LiveChatMessageDto> = _liveChat.asSharedFlow()

    private val _liveGifts = MutableSharedFlow<LiveGiftDto>(extraBufferCapacity = 64)
    private val liveGifts: SharedFlow<LiveGiftDto> = _liveGifts.asSharedFlow()

    private val _liveTopGifters = MutableSharedFlow<LiveTopGiftersEvent>(extraBufferCapacity = 64)
    private val liveTopGifters: SharedFlow<LiveTopGiftersEvent> = _liveTopGifters.asSharedFlow()

    private val _liveViewers = MutableSharedFlow<LiveViewersEvent>(extraBufferCapacity = 64)
    private val liveViewers: SharedFlow<LiveViewersEvent> = _liveViewers.asSharedFlow()

    private val _liveEnded = MutableSharedFlow<LiveEndedEvent>(extraBufferCapacity = 16)
    private val liveEnded: SharedFlow<LiveEndedEvent> = _liveEnded.asSharedFlow()

    /**
     * Insertion-ordered sets of room ids that must be joined. A repeated add is ignored, so each
     * id is rejoined once per connect, in first-added order. Both sets are read and changed only
     * under this instance's monitor.
     */
    private val joinedMatches = linkedSetOf<Int>()
    private val joinedLiveSessions = linkedSetOf<Int>()

    /**
     * Each registered listener is kept by reference so that off() can remove exactly these
     * instances from the old socket before it is dropped.
     */
    private var onNewMessage: Emitter.Listener? = null
    private var onMessagesRead: Emitter.Listener? = null
    private var onMessagesDelivered: Emitter.Listener? = null
    private var onMessageDeleted: Emitter.Listener? = null
    private var onMessageHidden: Emitter.Listener? = null
    private var onMessageRestored: Emitter.Listener? = null
    private var onLiveChat: Emitter.Listener? = null
    private var onLiveGift: Emitter.Listener? = null
    private var onLiveTopGifters: Emitter.Listener? = null
    private var onLiveViewers: Emitter.Listener? = null
    private var onLiveEnded: Emitter.Listener? = null
    private var onConnect: Emitter.Listener? = null
    private var onConnectError: Emitter.Listener? = null
    private var onDisconnect: Emitter.Listener? = null

    /**
     * Synchronized so two callers cannot both see socket == null and build two sockets.
     */
    @Synchronized
    fun connect() {
        // An existing socket is reused: if it is not connected, connect() is called on it again,
        // keeping its listeners and URL. A changed URL only takes effect through
        // reconnectWithFreshUrl().
        socket?.let {
            if (!it.connected()) {
                Log.d(TAG, "connect(): socket exists, reconnecting")
                it.connect()
            } else {
                Log.d(TAG, "connect(): already connected id=${it.id()} url=${lastUrl}")
            }
            return
        }
        // Without a token no socket is created and socket stays null, so ids already in the sets
        // wait until a later connect() finds a token.
        val token = tokenStore.getBlocking()
        if (token.isNullOrBlank()) {
            Log.w(TAG, "connect(): no token, socket not created")
            return
        }
        val url = networkSettings.currentUrlBlocking()
        lastUrl = url
        // The token travels in the handshake auth map. Automatic reconnection starts at a 1500 ms
        // delay, capped at 5000 ms. Websocket is tried before polling, and a connection attempt
        // gets 20 s.
        val opts = IO.Options().apply {
            auth = mapOf("token" to token)
            reconnection = true
            reconnectionDelay = 1500
            reconnectionDelayMax = 5_000
            transports = arrayOf("websocket", "polling")
            timeout = 20_000
        }
        // A failure from IO.socket, such as a malformed URL, is logged, and connect() returns with
        // socket still null.
        val s = runCatching { IO.socket(url, opts) }
            .getOrElse {
                Log.e(TAG, "IO.socket($url) failed: ${it.message}")
                return
            }

        // Listeners run on the socket's thread, so they publish with non-suspending tryEmit. A
        // full buffer drops the message and only logs its id.
        onNewMessage = Emitter.Listener { args ->
            val payload = args.firstOrNull()
            if (payload == null) {
                Log.w(TAG, "new_message without payload")
                return@Listener
            }
            val json = payload.toString()
            val dto = runCatching { gson.fromJson(json, MessageDto::class.java) }
                .getOrNull()
            if (dto == null) {
                Log.e(TAG, "new_message parse failed")
                return@Listener
            }
            if (!_messages.tryEmit(dto)) {
                Log.w(TAG, "SharedFlow.tryEmit dropped message id=${dto.id}")
            }
        }

        // Status payloads go through parseStatusEvent. A null result (not a JSONObject, no ids
        // array, or a parse error) is ignored without emitting.
        onMessagesRead = Emitter.Listener { args ->
            parseStatusEvent(args, kind = StatusKind.READ)?.let {
                Log.d(TAG, "<- messages_read match=${it.matchId} ids=${it.ids.size}")
                if (!_status.tryEmit(it)) Log.w(TAG, "status flow dropped read ev")
            }
        }
        onMessagesDelivered = Emitter.Listener { args ->
            parseStatusEvent(args, kind = StatusKind.DELIVERED)?.let {
                Log.d(TAG, "<- messages_delivered match=${it.matchId} ids=${it.ids.size}")
                if (!_status.tryEmit(it)) Log.w(TAG, "status flow dropped deliv ev")
            }
        }
        // Moderation listeners ignore tryEmit's result, so a full buffer drops the event without a
        // log line.
        onMessageDeleted = Emitter.Listener { args ->
            parseModerationEvent(args, ModerationKind.DELETED)?.let {
                Log.d(TAG, "<- message_deleted id=${it.messageId} match=${it.matchId}")
                _moderation.tryEmit(it)
            }
        }
        onMessageHidden = Emitter.Listener { args ->
            parseModerationEvent(args, ModerationKind.HIDDEN)?.let {
                Log.d(TAG, "<- message_hidden id=${it.messageId} match=${it.matchId}")
                _moderation.tryEmit(it)
            }
        }
        onMessageRestored = Emitter.Listener { args ->
            parseModerationEvent(args, ModerationKind.RESTORED)?.let {
                Log.d(TAG, "<- message_restored id=${it.messageId} match=${it.matchId}")
                _moderation.tryEmit(it)
            }
        }

        // A missing payload only logs a warning; json and dto then stay null and nothing is
        // emitted. Parse failures are logged with the exception. The four live listeners below
        // follow the same steps.
        onLiveChat = Emitter.Listener { args ->
            val json = args.firstOrNull()?.toString()
            if (json == null) Log.w(TAG, "live_chat_message without payload")
            val dto = json?.let {
                runCatching { gson.fromJson(it, LiveChatMessageDto::class.java) }
                    .onFailure { e -> Log.e(TAG, "live_chat_message parse failed", e) }
                    .getOrNull()
            }
            if (dto != null) _liveChat.tryEmit(dto)
        }

        onLiveGift = Emitter.Listener { args ->
            val json = args.firstOrNull()?.toString()
            if (json == null) Log.w(TAG, "live_gift without payload")
            val dto = json?.let {
                runCatching { gson.fromJson(it, LiveGiftDto::class.java) }
                    .onFailure { e -> Log.e(TAG, "live_gift parse failed", e) }
                    .getOrNull()
            }
            if (dto != null) _liveGifts.tryEmit(dto)
        }

        onLiveTopGifters = Emitter.Listener { args ->
            val json = args.firstOrNull()?.toString()
            if (json == null) Log.w(TAG, "live_top_gifters without payload")
            val dto = json?.let {
                runCatching { gson.fromJson(it, LiveTopGiftersEvent::class.java) }
                    .onFailure { e -> Log.e(TAG, "live_top_gifters parse failed", e) }
                    .getOrNull()
            }
            if (dto != null) _liveTopGifters.tryEmit(dto)
        }

        onLiveViewers = Emitter.Listener { args ->
            val json = args.firstOrNull()?.toString()
            if (json == null) Log.w(TAG, "live_viewers without payload")
            val dto = json?.let {
                runCatching { gson.fromJson(it, LiveViewersEvent::class.java) }
                    .onFailure { e -> Log.e(TAG, "live_viewers parse failed", e) }
                    .getOrNull()
            }
            if (dto != null) _liveViewers.tryEmit(dto)
        }

        onLiveEnded = Emitter.Listener { args ->
            val json = args.firstOrNull()?.toString()
            if (json == null) Log.w(TAG, "live_ended without payload")
            val dto = json?.let {
                runCatching { gson.fromJson(it, LiveEndedEvent::class.java) }
                    .onFailure { e -> Log.e(TAG, "live_ended parse failed", e) }
                    .getOrNull()
            }
            if (dto != null) _liveEnded.tryEmit(dto)
        }

        // Inside this lambda, this is the SocketManager, so these blocks lock the same monitor as
        // the @Synchronized methods. Copying to lists lets the emits run without holding it.
        // Example: matches {3, 8} and live {12} produce join 3, join 8, live_join 12, then one
        // connectedFlow signal.
        onConnect = Emitter.Listener {
            val rooms = synchronized(this) { joinedMatches.toList() }
            val liveRooms = synchronized(this) { joinedLiveSessions.toList() }
            Log.d(TAG, "EVENT_CONNECT id=${s.id()} rejoin matches=${rooms.size} live=${liveRooms.size}")
            rooms.forEach { emitJoin(s, it) }
            liveRooms.forEach { emitLiveJoin(s, it) }
            _connected.tryEmit(Unit)
        }
        // Connection errors and disconnects are only logged; retrying is left to the reconnection
        // options set above.
        onConnectError = Emitter.Listener {
            Log.e(TAG, "EVENT_CONNECT_ERROR")
        }
        onDisconnect = Emitter.Listener {
            Log.w(TAG, "EVENT_DISCONNECT")
        }

        // Every listener is registered before s.connect(), so the very first EVENT_CONNECT already
        // runs the rejoin.
        s.on("new_message", onNewMessage)
        s.on("messages_read", onMessagesRead)
        s.on("messages_delivered", onMessagesDelivered)
        s.on("message_deleted", onMessageDeleted)
        s.on("message_hidden", onMessageHidden)
        s.on("message_restored", onMessageRestored)
        s.on("live_chat_message", onLiveChat)
        s.on("live_gift", onLiveGift)
        s.on("live_top_gifters", onLiveTopGifters)
        s.on("live_viewers", onLiveViewers)
        s.on("live_ended", onLiveEnded)
        s.on(Socket.EVENT_CONNECT, onConnect)
        s.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        s.on(Socket.EVENT_DISCONNECT, onDisconnect)

        // socket is assigned while still holding the lock, so any joinMatch that runs after this
        // method emits directly instead of only queueing.
        socket = s
        Log.d(TAG, "connect(): new socket -> $url")
        s.connect()
    }

    @Synchronized
    fun joinMatch(matchId: Int) {
        // The id is recorded even when already present (added=false), and the join is emitted
        // again on every call. The id in the set also gets a join on each later EVENT_CONNECT.
        val added = joinedMatches.add(matchId)
        val s = socket
        if (s == null) {
            Log.d(TAG, "joinMatch($matchId): queued, socket not created yet (added=$added)")
            return
        }
        emitJoin(s, matchId)
    }

    @Synchronized
    @Throws(JSONException::class)
    fun leaveMatch(matchId: Int) {
        // Removing the id first keeps later reconnects from rejoining this room, even when no
        // socket exists and nothing is emitted.
        joinedMatches.remove(matchId)
        val s = socket ?: return
        Log.d(TAG, "leaveMatch($matchId)")
        s.emit("leave", JSONObject().apply { put("match_id", matchId) })
    }

    @Synchronized
    fun joinLive(sessionId: Int) {
        val added = joinedLiveSessions.add(sessionId)
        val s = socket
        if (s == null) {
            Log.d(TAG, "joinLive($sessionId): queued, socket not created yet (added=$added)")
            return
        }
        emitLiveJoin(s, sessionId)
    }

    @Synchronized
    fun leaveLive(sessionId: Int) {
        joinedLiveSessions.remove(sessionId)
        val s = socket ?: return
        Log.d(TAG, "leaveLive($sessionId)")
        s.emit("live_leave", JSONObject().apply { put("live_session_id", sessionId) })
    }

    /**
     * The token is read again for every join and sent in the payload as well as in the handshake.
     * A blank token skips the emit but leaves the id in the set, so it is retried on the next
     * connect.
     */
    private fun emitJoin(s: Socket, matchId: Int) {
        val token = tokenStore.getBlocking()
        if (token.isNullOrBlank()) {
            Log.w(TAG, "emitJoin($matchId): no token, skip")
            return
        }
        val payload = JSONObject().apply {
            put("match_id", matchId)
            put("token", token)
        }
        Log.d(TAG, "-> join match=$matchId (connected=${s.connected()})")
        s.emit("join", payload)
    }

    /**
     * Same rules as emitJoin, using the live_join event and the live_session_id key.
     */
    private fun emitLiveJoin(s: Socket, sessionId: Int) {
        val token = tokenStore.getBlocking()
        if (token.isNullOrBlank()) {
            Log.w(TAG, "emitLiveJoin($sessionId): no token, skip")
            return
        }
        val payload = JSONObject().apply {
            put("live_session_id", sessionId)
            put("token", token)
        }
        Log.d(TAG, "-> live_join session=$sessionId (connected=${s.connected()})")
        s.emit("live_join", payload)
    }

    /**
     * Пересоздаёт socket с актуальным URL.
     * joinedMatches сохраняется, EVENT_CONNECT сам rejoin'ит комнаты.
     */
    @Synchronized
    fun reconnectWithFreshUrl() {
        // Only the match count is logged; joinedLiveSessions is kept too and rejoined the same
        // way.
        val rooms = joinedMatches.size
        Log.d(TAG, "reconnectWithFreshUrl(): keep $rooms rooms")
        val s = socket
        if (s != null) {
            // Old listeners are removed before disconnecting, so the dropped socket no longer
            // feeds the flows or triggers a rejoin.
            onNewMessage?.let { s.off("new_message", it) }
            onMessagesRead?.let { s.off("messages_read", it) }
            onMessagesDelivered?.let { s.off("messages_delivered", it) }
            onMessageDeleted?.let { s.off("message_deleted", it) }
            onMessageHidden?.let { s.off("message_hidden", it) }
            onMessageRestored?.let { s.off("message_restored", it) }
            onLiveChat?.let { s.off("live_chat_message", it) }
            onLiveGift?.let { s.off("live_gift", it) }
            onLiveTopGifters?.let { s.off("live_top_gifters", it) }
            onLiveViewers?.let { s.off("live_viewers", it) }
            onLiveEnded?.let { s.off("live_ended", it) }
            onConnect?.let { s.off(Socket.EVENT_CONNECT, it) }
            onConnectError?.let { s.off(Socket.EVENT_CONNECT_ERROR, it) }
            onDisconnect?.let { s.off(Socket.EVENT_DISCONNECT, it) }
            s.disconnect()
        }
        onNewMessage = null
        onMessagesRead = null
        onMessagesDelivered = null
        onMessageDeleted = null
        onMessageHidden = null
        onMessageRestored = null
        onLiveChat = null
        onLiveGift = null
        onLiveTopGifters = null
        onLiveViewers = null
        onLiveEnded = null
        onConnect = null
        onConnectError = null
        onDisconnect = null
        // With socket null, the nested connect() (reentrant on the same monitor) takes the build
        // path and reads the current URL and token again. With no token, the manager is left
        // without a socket.
        socket = null
        connect()
    }

    @Synchronized
    fun disconnect() {
        // With no socket this returns before clearing, so room ids recorded while no socket
        // existed stay and are joined by a later connect().
        val s = socket ?: return
        Log.d(TAG, "disconnect()")
        onNewMessage?.let { s.off("new_message", it) }
        onMessagesRead?.let { s.off("messages_read", it) }
        onMessagesDelivered?.let { s.off("messages_delivered", it) }
        onMessageDeleted?.let { s.off("message_deleted", it) }
        onMessageHidden?.let { s.off("message_hidden", it) }
        onMessageRestored?.let { s.off("message_restored", it) }
        onLiveChat?.let { s.off("live_chat_message", it) }
        onLiveGift?.let { s.off("live_gift", it) }
        onLiveTopGifters?.let { s.off("live_top_gifters", it) }
        onLiveViewers?.let { s.off("live_viewers", it) }
        onLiveEnded?.let { s.off("live_ended", it) }
        onConnect?.let { s.off(Socket.EVENT_CONNECT, it) }
        onConnectError?.let { s.off(Socket.EVENT_CONNECT_ERROR, it) }
        onDisconnect?.let { s.off(Socket.EVENT_DISCONNECT, it) }
        onNewMessage = null
        onMessagesRead = null
        onMessagesDelivered = null
        onMessageDeleted = null
        onMessageHidden = null
        onMessageRestored = null
        onLiveChat = null
        onLiveGift = null
        onLiveTopGifters = null
        onLiveViewers = null
        onLiveEnded = null
        onConnect = null
        onConnectError = null
        onDisconnect = null
        s.disconnect()
        socket = null
        // Unlike reconnectWithFreshUrl, the room sets are emptied, so a later connect() has
        // nothing to rejoin.
        joinedMatches.clear()
        joinedLiveSessions.clear()
    }

    /**
     * Generic разбор socket-event payload'а: берём args.firstOrNull(), парсим
     * json в [T] через gson, все ошибки логируем и возвращаем null.
     */
    private inline fun <reified T> parseJson(args: Array<out Any?>, eventName: String): T? {
        val payload = args.firstOrNull() ?: run {
            Log.w(TAG, "$eventName without payload")
            return null
        }
        val json = payload.toString()
        return runCatching { gson.fromJson(json, T::class.java) }
            .onFailure { Log.e(TAG, "$eventName parse failed", it) }
            .getOrNull()
    }

    /**
     * Callers get read-only views; each collector sees only events emitted after it starts
     * collecting.
     */
    fun messageFlow(): SharedFlow<MessageDto> = messages
    fun statusFlow(): SharedFlow<StatusUpdate> = status
    fun connectedFlow(): SharedFlow<Unit> = connected

    fun moderationFlow(): SharedFlow<ModerationEvent> = moderation

    fun liveChatFlow(): SharedFlow<LiveChatMessageDto> = liveChat

    fun liveGiftFlow(): SharedFlow<LiveGiftDto> = liveGifts

    fun liveTopGiftersFlow(): SharedFlow<LiveTopGiftersEvent> = liveTopGifters

    fun liveViewersFlow(): SharedFlow<LiveViewersEvent> = liveViewers

    fun liveEndedFlow(): SharedFlow<LiveEndedEvent> = liveEnded

    private fun parseModerationEvent(args: Array<out Any?>, kind: ModerationKind): ModerationEvent? {
        // Only a JSONObject payload is accepted; anything else returns null without a log.
        val obj = args.firstOrNull() as? JSONObject ?: return null
        return try {
            val messageId = obj.optInt("id", -1)
            // A missing or non-positive id rejects the event. Example: {id: 42, match_id: 7} gives
            // messageId 42, matchId 7 and null sender and receiver; without match_id, matchId is
            // -1.
            if (messageId <= 0) {
                null
            } else {
                // sender_id and receiver_id are null only when the key is absent; a present
                // non-numeric value becomes 0 through optInt.
                ModerationEvent(
                    kind = kind,
                    messageId = messageId,
                    matchId = obj.optInt("match_id", -1),
                    senderId = if (obj.has("sender_id")) obj.optInt("sender_id") else null,
                    receiverId = if (obj.has("receiver_id")) obj.optInt("receiver_id") else null,
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "parseModerationEvent failed: ${e.message}")
            null
        }
    }

    private fun parseStatusEvent(args: Array<out Any?>, kind: StatusKind): StatusUpdate? {
        val obj = args.firstOrNull() as? JSONObject ?: return null
        return try {
            // matchId defaults to -1, and readerId is null when the key is absent.
            val matchId = obj.optInt("match_id", -1)
            val readerId = if (obj.has("reader_id")) obj.optInt("reader_id") else null
            // пустая или пробельная метка времени считается отсутствующей
            val ts = obj.optString(
                if (kind == StatusKind.READ) "read_at" else "delivered_at",
                ""
            ).takeIf { it.isNotBlank() }
            // A missing ids array drops the whole event, and entries that are not numbers become
            // 0. Example: READ with {match_id: 5, ids: [10, 11], read_at: ""} gives
            // StatusUpdate(5, [10, 11], null, null, READ).
            val arr = obj.optJSONArray("ids") ?: return null
            val ids = buildList {
                for (i in 0 until arr.length()) add(arr.optInt(i))
            }
            StatusUpdate(matchId, ids, readerId, ts, kind)
        } catch (e: Exception) {
            Log.e(TAG, "parseStatusEvent failed: ${e.message}")
            null
        }
    }

    /**
     * Reads the socket reference without the lock and reports false when none exists.
     */
    fun isConnected(): Boolean = socket?.connected() == true
    fun currentUrl(): String = lastUrl
    /**
     * Returns a copy taken under the lock, so callers can iterate it while joins and leaves
     * continue. Live sessions are not included.
     */
    fun joinedRooms(): List<Int> = synchronized(this) { joinedMatches.toList() }
}
