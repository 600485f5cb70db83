/*
 * Shows the swipe deck with filters, report, gift and match dialogs, and a strip of recent
 * matches. The screen owns all deck and dialog state as remembered holders and hands the holders
 * themselves to the content and the handler functions, which read and change them. Each refresh
 * first reloads the deck through swipeScreenLoad, then the like summary and the match strip. A
 * nullable target holder opens its dialog or sheet while it is non-null, and setting it to null
 * closes it.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.material3.AlertDialog
import androidx.compose.foundation.layout.PaddingValues
import com.elrilia.match.ui.components.GiftPickerSheet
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
import com.elrilia.match.ui.components.luxe.LocalLuxeShellInsets
import com.elrilia.match.ui.components.luxe.TopMatchTileData
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * Swipe deck screen. A like runs in the background while the card stays marked, a pass is local,
 * and a mutual like opens the match dialog; a top match tile opens the chat for that match.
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
    // This scope is tied to the composition, so coroutines the handlers launch from it are
    // cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()

    // stack — весь набор доступных профилей, первая анкета — верхняя карта, вторая лежит под ней.
    val loading = remember { mutableStateOf(true) }
    val stack = remember { mutableStateListOf<UserDto>() }
    // swipeScreenLoad only touches stack, so these two lists keep their contents across a deck
    // reload.
    val lastPass = remember { mutableStateListOf<UserDto>() }
    val pendingIds = remember { mutableStateListOf<Int>() }
    // Starts from default ProfileFilters and is read at each load, so a change takes effect on the
    // next load.
    val filters = remember { mutableStateOf(ProfileFilters()) }
    val limitReached = remember { mutableStateOf(false) }
    // Each of these three is null while closed; a non-null user opens the matching dialog or sheet
    // below.
    val matchDialog = remember { mutableStateOf<UserDto?>(null) }
    val reportTarget = remember { mutableStateOf<UserDto?>(null) }
    val giftTarget = remember { mutableStateOf<UserDto?>(null) }
    val filterSheetVisible = remember { mutableStateOf(false) }
    // Stays 0 until a summary request succeeds; a later failure keeps the last value.
    var likeCount by remember { mutableStateOf(0) }
    var locked by remember { mutableStateOf(false) }
    var stripItems by remember { mutableStateOf(listOf<TopMatchTileData>()) }

    suspend fun loadStrip() {
        // Each request has its own runCatching, so a failed summary does not stop the match strip
        // from loading.
        runCatching { repository.whoLikedMeSummary() }
            .onSuccess {
                likeCount = it.count
                locked = it.locked
            }
        runCatching { repository.matches(page = 1, perPage = 8) }
            .onSuccess {
                // Up to eight matches are fetched but at most six become tiles; an empty page
                // clears the strip.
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

    // Runs on first composition and again whenever refreshTrigger changes, cancelling a run still
    // in progress. The strip loads only after the deck call returns, which on failure means after
    // its snackbar is gone.
    LaunchedEffect(refreshTrigger) {
        swipeScreenLoad(loading, repository, filters, stack, limitReached, snackbarHostState)
        loadStrip()
    }

    // A new match may bring a chat with unread messages.
    LaunchedEffect(matchDialog.value) { if (matchDialog.value != null) refreshUnread() }

    // Content receives the state holders rather than their values, so swipes, undo and dialog
    // openings write back into this screen's state.
    SwipeScreenContent(
        controller = navController,
        filters = filters,
        filterSheetVisible = filterSheetVisible,
        likeCount = likeCount,
        topMatches = stripItems,
        swipeFeedDtos = stack,
        scope = scope,
        repository = repository,
        pendingIds = pendingIds,
        undoStack = lastPass,
        isFeedLoading = loading,
        swipesLimitReached = limitReached,
        snackbarHostState = snackbarHostState,
        matchState = matchDialog,
        reportTarget = reportTarget,
        giftTarget = giftTarget,
        onOpenProfile = { openProfileDetail(navController, it) },
        contentPadding = PaddingValues(bottom = LocalLuxeShellInsets.current.bottomBarHeight),
    )

    // The filter callbacks get the same holders as swipeScreenLoad, so applying or resetting can
    // reload the deck.
    if (filterSheetVisible.value) {
        FiltersSheet(
            filters = filters.value,
            onDismiss = { onFilterSheetDismiss(filterSheetVisible) },
            onApply = { onFiltersApply(scope, filters, filterSheetVisible, loading, repository, stack, limitReached, snackbarHostState, it) },
            onReset = { onFiltersReset(scope, filters, filterSheetVisible, loading, repository, stack, limitReached, snackbarHostState) },
        )
    }
    reportTarget.value?.let { user ->
        ReportDialog(
            targetName = user.username,
            onDismiss = { onReportDismiss(reportTarget) },
            onSubmit = { reason -> onReportSubmit(scope, repository, user, snackbarHostState, reportTarget, reason) },
        )
    }
    giftTarget.value?.let { user ->
        GiftPickerSheet(
            receiverId = user.id,
            receiverName = user.username,
            onDismiss = { onGiftDismiss(giftTarget) },
            onSent = { title, balance -> onGiftSent(scope, giftTarget, snackbarHostState, title, balance) },
            onError = { onGiftError(scope, snackbarHostState, it) },
            onTopUp = { onGiftTopUpClick(navController) },
        )
    }
    // The match dialog closes through matchDialog as well, which also re-keys the unread refresh
    // effect above.
    matchDialog.value?.let { user ->
        AlertDialog(
            onDismissRequest = { onMatchDismiss(matchDialog) },
            icon = SwipeScreenComposables.pinkFavoriteIcon,
            title = SwipeScreenComposables.matchText,
            text = { MatchText(user) },
            confirmButton = { MatchConfirmButton(navController, matchDialog) },
            dismissButton = { MatchDismissButton(matchDialog) },
        )
    }
}

// Loads the deck with the current filters. On failure the snackbar call suspends until it is
// dismissed, so loading stays true for that time. On success the stack is replaced outright, not
// merged, and a reached like limit is cleared.
suspend fun swipeScreenLoad(
    loading: MutableState<Boolean>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    stack: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    loading.value = true
    // The filter read and the network call share one runCatching, so a failure in either ends in
    // the snackbar.
    runCatching {
        val f = getFilters(filters)
        repository.profiles(f.gender, f.minAge, f.maxAge)
    }
        .onSuccess {
            // For example, three old cards and five fetched profiles leave exactly those five; an
            // empty result leaves an empty deck with the limit flag cleared.
            stack.clear()
            stack.addAll(it)
            limitReached.value = false
        }
        .onFailure { snackbarHostState.showSnackbar("Не удалось загрузить анкеты: ${it.message}") }
    // Reached on success and failure alike, and only after any snackbar has returned.
    loading.value = false
}
