/*
 * Event handlers and small header and dialog composables for the swipe screen. They hold no state
 * of their own; every handler writes to state holders that the caller owns and passes in. The
 * report, gift and match targets are set to a user and later cleared to null when the dialog is
 * dismissed or finished. Every reload launches swipeScreenLoad on the caller's scope after any new
 * filters have been written. Swipe, block, undo and star actions go unchanged to helpers that do
 * the deck and repository work, and navigation uses the routes "vip", "profile" and "matches".
 */
package com.elrilia.match.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.navigation.NavController
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.CrownHeaderButton
import com.elrilia.match.ui.components.luxe.LuxeRoundIconButton
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One-line setters and a reader over caller-owned MutableState holders; a write is seen by every
 * composable that reads the same holder, which then recomposes.
 */
fun setFilterSheetVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
fun setFilters(filters: MutableState<ProfileFilters>, value: ProfileFilters) { filters.value = value }
fun setReportTarget(state: MutableState<UserDto?>, user: UserDto?) { state.value = user }
fun setGiftTarget(state: MutableState<UserDto?>, user: UserDto?) { state.value = user }
fun isVipRequired(state: MutableState<Boolean>): Boolean = state.value
fun setProfileOpened(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@Composable
fun HeaderVipAction(navController: NavController) { // crown-кнопка в header.
    CrownHeaderButton(onClick = { navController.navigate("vip") })
}

@Composable
fun HeaderFilterAction(
    filterSheetVisible: MutableState<Boolean>,
    filters: MutableState<ProfileFilters>,
) {
    // A click only opens the sheet; the filter value changes later, in onFiltersApply or
    // onFiltersReset.
    LuxeRoundIconButton(
        onClick = { setFilterSheetVisible(filterSheetVisible, true) },
        tint = if (getFilters(filters).isActive) LuxePalette.pink else LuxePalette.textPrimary, // активные фильтры подсвечиваем.
    ) {
        Icon(Icons.Filled.Tune, contentDescription = "Фильтры")
    }
}

fun onProfileClick(
    navController: NavController,
    vipRequired: MutableState<Boolean>,
    profileOpened: MutableState<Boolean>,
) {
    // When VIP is required, profileOpened is left unchanged, so the flag is set only on the path
    // that really opens the profile route.
    if (isVipRequired(vipRequired)) {
        navController.navigate("vip")
    } else {
        // The flag is written before navigate is called, so it is already true when the profile
        // destination is reached.
        setProfileOpened(profileOpened, true)
        navController.navigate("profile")
    }
}

/**
 * Unlike onProfileClick, this path has no VIP check and does not touch profileOpened.
 */
fun onEmptyDeckProfileClick(navController: NavController) {
    navController.navigate("profile")
}

/**
 * Returns at once; the load runs in a coroutine on scope and reports through isLoading, profiles,
 * limitReached and the snackbar.
 */
fun onRetryClick(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    profiles: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    scope.launch { swipeScreenLoad(isLoading, repository, filters, profiles, limitReached, snackbarHostState) }
}

/**
 * Launches the same load as onRetryClick, with the current filter value.
 */
fun onRefreshClick(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    profiles: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    scope.launch { swipeScreenLoad(isLoading, repository, filters, profiles, limitReached, snackbarHostState) }
}

fun onResetFiltersClick(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    // New filters must be written before the launch, because swipeScreenLoad receives the filters
    // state and reads its value there.
    setFilters(filters, ProfileFilters()) // сброс к фильтрам по умолчанию.
    scope.launch { swipeScreenLoad(isLoading, repository, filters, profiles, limitReached, snackbarHostState) }
}

// карточка под верхней чуть уменьшена.
fun GraphicsLayerScope.scaleNextCard() {
    // Both axes use the same factor, so the aspect ratio is kept: a card 400 px wide is drawn 380
    // px wide, shrunk about the layer's default centre origin.
    scaleX = 0.95f
    scaleY = 0.95f
}

/**
 * liked is passed through unchanged; performAction gets every deck, history, match and limit state
 * the swipe may update.
 */
fun onSwipe(
    user: UserDto,
    deck: SnapshotStateList<UserDto>,
    history: SnapshotStateList<UserDto>,
    scope: CoroutineScope,
    pendingIds: SnapshotStateList<Int>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    snackbarHostState: SnackbarHostState,
    matchedUser: MutableState<UserDto?>,
    limitReached: MutableState<Boolean>,
    liked: Boolean,
) {
    // performAction takes user and liked first, unlike this handler.
    performAction(user, liked, repository, deck, history, matchedUser, snackbarHostState, filters, limitReached, scope, pendingIds)
}

/**
 * Only records the target; nothing is sent until onReportSubmit receives a reason.
 */
fun onReportClick(user: UserDto, reportTarget: MutableState<UserDto?>) {
    setReportTarget(reportTarget, user)
}

fun onBlockClick(
    user: UserDto,
    scope: CoroutineScope,
    repository: Repository,
    snackbarHostState: SnackbarHostState,
    profiles: SnapshotStateList<UserDto>,
) {
    // Only the profiles list is passed, so removing the blocked user from the deck is left to
    // blockCurrent.
    blockCurrent(scope, repository, snackbarHostState, profiles, user)
}

fun onGiftClick(user: UserDto, giftTarget: MutableState<UserDto?>) {
    setGiftTarget(giftTarget, user)
}

/**
 * undoLastPass takes deck first and history second, the reverse of this handler's parameters.
 */
fun onUndoClick(history: SnapshotStateList<UserDto>, deck: SnapshotStateList<UserDto>) {
    undoLastPass(deck, history)
}

fun onStarClick(
    user: UserDto,
    pendingIds: SnapshotStateList<Int>,
    scope: CoroutineScope,
    repository: Repository,
    snackbarHostState: SnackbarHostState,
    profiles: SnapshotStateList<UserDto>,
) {
    addFavoriteFromStar(user, repository, profiles, snackbarHostState, scope, pendingIds)
}

fun onCardProfileClick(navController: NavController) {
    navController.navigate("profile")
}

fun onFilterSheetDismiss(filterSheetVisible: MutableState<Boolean>) {
    setFilterSheetVisible(filterSheetVisible, false)
}

fun onFiltersApply(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    filterSheetVisible: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    newFilters: ProfileFilters,
) {
    // This must come before the launch below, for the same reason as in onResetFiltersClick.
    setFilters(filters, newFilters)
    // The sheet closes at once; loading and any error are reported through isLoading, limitReached
    // and the snackbar.
    setFilterSheetVisible(filterSheetVisible, false)
    scope.launch { swipeScreenLoad(isLoading, repository, filters, profiles, limitReached, snackbarHostState) }
}

/**
 * Same reload as onResetFiltersClick, except that it also closes the filter sheet.
 */
fun onFiltersReset(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    filterSheetVisible: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    limitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    setFilters(filters, ProfileFilters())
    setFilterSheetVisible(filterSheetVisible, false)
    scope.launch { swipeScreenLoad(isLoading, repository, filters, profiles, limitReached, snackbarHostState) }
}

fun onReportDismiss(reportTarget: MutableState<UserDto?>) {
    setReportTarget(reportTarget, null)
}

/**
 * user is passed on directly rather than read from reportTarget, so clearing the target right
 * after the launch does not change which user is reported.
 */
fun onReportSubmit(
    scope: CoroutineScope,
    repository: Repository,
    user: UserDto,
    snackbarHostState: SnackbarHostState,
    reportTarget: MutableState<UserDto?>,
    reason: String,
) {
    scope.launch { reportUserWithSnackbar(repository, user, reason, snackbarHostState) }
    // The dialog closes without waiting for reportUserWithSnackbar to finish.
    setReportTarget(reportTarget, null)
}

fun onGiftDismiss(giftTarget: MutableState<UserDto?>) {
    setGiftTarget(giftTarget, null)
}

/**
 * The title passed in becomes the snackbar message, and the dialog is cleared before the message
 * is queued.
 */
fun onGiftSent(
    scope: CoroutineScope,
    giftTarget: MutableState<UserDto?>,
    snackbarHostState: SnackbarHostState,
    title: String,
    newBalance: Int,
) {
    setGiftTarget(giftTarget, null)
    // showSnackbar suspends until the message is dismissed, so it runs in a launched coroutine and
    // the click handler returns at once.
    scope.launch { snackbarHostState.showSnackbar(title) }
}

fun onGiftError(scope: CoroutineScope, snackbarHostState: SnackbarHostState, msg: String) {
    // Gift errors leave giftTarget set, so the gift dialog stays open while the message shows.
    scope.launch { snackbarHostState.showSnackbar(msg) }
}

fun onGiftTopUpClick(navController: NavController) {
    // Top-up sends the user to the "profile" route.
    navController.navigate("profile")
}

fun onMatchDismiss(matchedUser: MutableState<UserDto?>) {
    // Any dismissal of the match dialog clears matchedUser to null.
    setMatchDialog(matchedUser, null)
}

@Composable
fun MatchText(user: UserDto) { // текст диалога совпадения.
    // The username is joined into the Russian sentence as it is, with no escaping or trimming.
    Text("У вас взаимная симпатия с " + user.username + ". Напишите первым!")
}

@Composable
fun MatchConfirmButton(navController: NavController, matchedUser: MutableState<UserDto?>) {
    // The match is cleared before the navigate call, so the dialog state is already null when the
    // "matches" route opens.
    TextButton(onClick = {
        setMatchDialog(matchedUser, null)
        navController.navigate("matches")
    }) { Text("Написать") }
}

@Composable
fun MatchDismissButton(matchedUser: MutableState<UserDto?>) {
    // "Later" only clears the match; it does not navigate.
    TextButton(onClick = { setMatchDialog(matchedUser, null) }) { Text("Позже") }
}
