package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.TopMatchTileData
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * Swipe deck screen. Profile swipes run in the background while the cards advance at once, and a
 * mutual like opens the chat for that match.
 */
@Composable
fun SwipeScreen(
    repository: Repository,
    navController: NavController,
    snackbarHostState: SnackbarHostState,
    setUnreadCount: (Int) -> Unit,
    refreshUnread: () -> Unit,
    refreshTrigger: Int = 0,
) {
    val scope = rememberCoroutineScope()

    // stack — весь набор доступных профилей, currentUser — верхушка стека,
    // nextUser — следующий (всегда наготове), pendingUser — карта,
    // подготовленная к входу с правой стороны.
    var loading by remember { mutableStateOf(true) }
    // Starts true so the pile and the action buttons ignore input until a profile load succeeds.
    // It is reset to false there and in advanceFlow.
    var busy by remember { mutableStateOf(true) }
    val stack = remember { mutableStateListOf<UserDto>() }
    var currentUser by remember { mutableStateOf<UserDto?>(null) }
    var pendingUser by remember { mutableStateOf<UserDto?>(null) }
    var nextUser by remember { mutableStateOf<UserDto?>(null) }
    var empty by remember { mutableStateOf(false) }
    var filters by remember { mutableStateOf(ProfileFilters()) }
    var likeCount by remember { mutableStateOf(0) }
    var locked by remember { mutableStateOf(false) }
    var showHint by remember { mutableStateOf(false) }
    var stripItems by remember { mutableStateOf(listOf<TopMatchTileData>()) }

    // On failure the snackbar call suspends until it is dismissed, so loading stays true for that
    // time. On success the stack is replaced outright, not merged.
    suspend fun load() {
        loading = true
        runCatching {
            repository.profiles(filters.gender, filters.minAge, filters.maxAge)
        }
            .onSuccess {
                stack.clear()
                stack.addAll(it)
                busy = false
            }
            .onFailure { snackbarHostState.showSnackbar("Не удалось загрузить анкеты: ${it.message}") }
        loading = false
    }

    // The two requests are independent: a failure in either is dropped silently and leaves the
    // other's result and the previous strip values in place.
    suspend fun loadStrip() {
        runCatching { repository.whoLikedMeSummary() }
            .onSuccess {
                likeCount = it.count
                locked = it.locked
            }
        runCatching { repository.matches(page = 1, pageSize = 8) }
            .onSuccess {
                // One page of 8 matches is fetched, but the strip shows at most 6 tiles.
                stripItems = it.items.take(6).map { match ->
                    val u = match.user
                    TopMatchTileData(
                        id = u.id,
                        name = u.username,
                        avatarUrl = RetrofitClient.absoluteUrl(u.avatar),
                        isVip = u.is_vip,
                        isOnline = u.is_online,
                        onClick = {
                            val username = URLEncoder.encode(u.username, "UTF-8")
                            navController.navigate("chat/${match.match_id}/${u.id}/$username")
                        }
                    )
                }
            }
    }

    // Does nothing when the id is no longer in the stack.
    fun removeFromStack(userId: Int) {
        val idx = stack.indexOfFirst { it.id == userId }
        if (idx >= 0) stack.removeAt(idx)
    }

    // Runs again whenever refreshTrigger changes. The strip loads only after the profiles have
    // finished.
    LaunchedEffect(refreshTrigger) {
        load()
        loadStrip()
    }

    // A reload while a card is on screen keeps the pile visible instead of swapping it for the
    // spinner.
    val hasAnyCard = currentUser != null || pendingUser != null
    if (loading && !hasAnyCard) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = LuxePalette.pink)
        }
        return
    }

    if (empty && !hasAnyCard) {
        Box(modifier = Modifier.fillMaxSize()) {
            ProfileFilterTrigger(
                current = filters,
                onChange = { filters = it },
                onApply = {
                    scope.launch {
                        // Clearing empty before the load lets the main layout replace this screen
                        // afterwards.
                        busy = true
                        empty = false
                        load()
                    }
                },
                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding()
            )
            Column(
                modifier = Modifier.fillMaxSize().padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text("💫", fontSize = 64.sp)
                Spacer(Modifier.height(12.dp))
                Text("Анкеты закончились", fontSize = 22.sp, fontWeight = FontWeight.Black, color = LuxePalette.textPrimary)
                Spacer(Modifier.height(6.dp))
                Text("Возвращайтесь позже — появятся новые", fontSize = 13.sp, color = LuxePalette.textSecondary)
            }
        }
        return
    }

    // Moves the queue forward by one card. It returns a new state for SwiperPile, or null when
    // only the hidden queue changed or nothing is left.
    fun advanceFlow(): PackState? {
        val innerCurrent = currentUser
        val inner = pendingUser

        // Both cards are present, so pending is promoted to current, the preloaded next becomes
        // pending, and stack[1] refills next.
        if (innerCurrent != null && inner != null) {
            currentUser = inner
            pendingUser = nextUser
            nextUser = stack.getOrNull(1)
            busy = false
            return PackState(
                currentUser = inner,
                nextUser = pendingUser,
                advanceKey = System.currentTimeMillis(),
                geometryReset = System.nanoTime(),
            )
        }

        val next = stack.getOrNull(0)

        // When the stack is exhausted, the last visible card stays on screen with no card behind
        // it.
        if (next == null) {
            empty = true
            if (innerCurrent != null) {
                currentUser = innerCurrent
                return PackState(
                    currentUser = innerCurrent,
                    nextUser = null,
                    advanceKey = System.currentTimeMillis(),
                    geometryReset = System.nanoTime(),
                )
            }

            setUnreadCount(0)
            return null
        }

        // stack.first() is the same profile as next, so the head is taken off the stack before
        // later slots are read.
        removeFromStack(stack.first().id)

        // Indices below are read after the removal. For example, with [A,B,C,D], A becomes
        // current, the stack is [B,C,D], pending is C and next is D.
        if (innerCurrent == null) {
            currentUser = next
            pendingUser = stack.getOrNull(1)
            nextUser = stack.getOrNull(2)

            busy = false
            return PackState(
                currentUser = next,
                nextUser = pendingUser,
                advanceKey = System.currentTimeMillis(),
                geometryReset = System.nanoTime(),
            )
        }

        // A current card already exists, so the pulled profile only fills the pending slot and no
        // new state is emitted.
        pendingUser = next
        nextUser = stack.getOrNull(1)
        return null
    }

    // The swipe is sent in the background and the deck advances straight away without waiting for
    // the server. A null or unknown target id returns null and sends nothing.
    fun decide(liked: Boolean, swipeDirection: String?, targetUserId: Int?): PackState? {
        val user = targetUserId?.let { queuedId ->
            if (queuedId == currentUser?.id) {
                currentUser
            } else if (queuedId == pendingUser?.id) {
                // A swipe on the pending card first promotes it to current, so advanceFlow then
                // moves past it.
                pendingUser?.also { queuedUser ->
                    currentUser = queuedUser
                    pendingUser = nextUser
                    nextUser = stack.getOrNull(1)
                }
            } else {
                null
            }
        } ?: return null

        return try {
            scope.launch {
                runCatching {
                    repository.swipe(user.id, liked, swipeDirection)
                }
                    .onSuccess { res ->
                        if (res.matched) {
                            refreshUnread()
                            val name = user.username
                            val url =
                                "chat/${res.match_id}/${user.id}/${URLEncoder.encode(name, "UTF-8")}"

                            navController.navigate(url)
                        }
                    }
                    .onFailure {
                        // On failure the swiped card is put back as current and the empty screen
                        // is cleared.
                        currentUser = user
                        empty = false
                        val hostState = snackbarHostState
                        val msg = "Не удалось отправить: ${it.message}"
                        hostState.showSnackbar(msg)
                    }
            }
            // This runs before the swipe request completes, so it sees the queue as it stands at
            // the moment of the swipe.
            advanceFlow()
        } catch (e: Exception) {
            null
        }
    }

    val onLike: (String?, Int?) -> PackState? = { swipeDirection, id ->
        decide(liked = true, swipeDirection = swipeDirection, targetUserId = id)
    }

    val onNope: (String?, Int?) -> PackState? = { swipeDirection, id ->
        decide(liked = false, swipeDirection = swipeDirection, targetUserId = id)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().padding(bottom = 12.dp)
        ) {
            ProfileFilterTrigger(
                current = filters,
                onChange = { filters = it },
                onApply = { scope.launch { load() } }
            )
            val currentUserValue = currentUser
            if (currentUserValue != null) {
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {

                    SwiperPile(
                        currentUser = currentUserValue,
                        nextUser = nextUser,
                        pendingUser = pendingUser,
                        showHint = showHint,
                        avoidRefreshInteractions = busy,
                        advanceKey = ::advanceFlow,
                        onLike = onLike,
                        onNope = onNope,
                        onToggleHint = { showHint = !showHint },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }

            Column(modifier = Modifier.padding(vertical = 4.dp)) {
                // 1. Кнопки действий
                ActionRow(
                    busy = busy,
                    onNope = onNope,
                    onLike = onLike,
                    onSuperLike = onLike
                )

                // 2. Счетчик лайков
                Spacer(Modifier.height(4.dp))
                // Dismissing only zeroes the local count. The next loadStrip reloads it from the
                // server.
                WhoLikedCounter(
                    count = likeCount,
                    locked = locked,
                    onClick = {
                        navController.navigate("who_liked")
                    },
                    onDismiss = { likeCount = 0 }
                )

                // 3. Стрип с матчами
                Spacer(Modifier.height(8.dp))
                TopMatchStrip(items = stripItems)
            }
        }

        // Фильтр поверх
        ProfileFilterTrigger(
            current = filters,
            onChange = { filters = it },
            onApply = { scope.launch { load() } },
            modifier = Modifier.align(Alignment.TopStart).statusBarsPadding()
        )
    }
}

// Состояние пары карт, которое SwiperPile получает после свайпа.
data class PackState(
    val currentUser: UserDto,
    val nextUser: UserDto?,
    val advanceKey: Long,
    val geometryReset: Long,
)
