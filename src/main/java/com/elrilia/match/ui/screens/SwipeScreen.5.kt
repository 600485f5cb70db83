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

@Composable
private fun HeaderVipAction(navController: NavController) { // crown-кнопка в header.
    CrownHeaderButton(onClick = { navController.navigate("vip") })
}

@Composable
private fun HeaderFilterAction(
    filterSheetVisible: MutableState<Boolean>,
    filters: MutableState<ProfileFilters>,
) {
    LuxeRoundIconButton(
        onClick = { setFilterSheetVisible(filterSheetVisible, true) },
        tint = if (currentFilters(filters).isActive) LuxePalette.pink else LuxePalette.textPrimary, // активные фильтры подсвечиваем.
    ) {
        Icon(Icons.Filled.Tune, contentDescription = null)
    }
}

private fun onProfileClick(
    navController: NavController,
    vipRequired: MutableState<Boolean>,
    profileOpened: MutableState<Boolean>,
) {
    // When a VIP gate is pending, the profile click opens the VIP screen and leaves profileOpened
    // unset.
    if (isVipRequired(vipRequired)) {
        navController.navigate("vip")
    } else {
        // profileOpened is set only on the non-VIP path, before leaving for the profile route.
        setProfileOpened(profileOpened, true)
        navController.navigate("profile")
    }
}

private fun onEmptyDeckProfileClick(navController: NavController) {
    // There is no VIP check here, unlike onProfileClick.
    navController.navigate("profile")
}

private fun onRetryClick(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    profiles: SnapshotStateList<UserDto>,
    loadError: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
) {
    // Retry and refresh do the same thing: reload with the filters currently stored.
    scope.launch { loadProfiles(isLoading, repository, filters, profiles, loadError, snackbarHostState) }
}

private fun onRefreshClick(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    filters: MutableState<ProfileFilters>,
    profiles: SnapshotStateList<UserDto>,
    loadError: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
) {
    scope.launch { loadProfiles(isLoading, repository, filters, profiles, loadError, snackbarHostState) }
}

private fun onResetFiltersClick(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    loadError: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
) {
    // New filters must be written before the launch, because loadProfiles receives the filters
    // state and reads its value there.
    setFilters(filters, ProfileFilters()) // сброс к фильтрам по умолчанию.
    scope.launch { loadProfiles(isLoading, repository, filters, profiles, loadError, snackbarHostState) }
}

// карточка под верхней чуть уменьшена.
private fun GraphicsLayerScope.scaleNextCard() {
    // 0.95 makes the next card 5% smaller along each axis, so the top card visibly covers it.
    scaleX = 0.95f
    scaleY = 0.95f
}

private fun onSwipe(
    user: UserDto,
    deck: SnapshotStateList<UserDto>,
    history: SnapshotStateList<UserDto>,
    scope: CoroutineScope,
    likedIds: SnapshotStateList<Int>,
    repository: Repository,
    swipesLeft: MutableState<Int>,
    snackbarHostState: SnackbarHostState,
    matchedUser: MutableState<UserDto?>,
    vipRequired: MutableState<Boolean>,
    liked: Boolean,
) {
    // performAction takes user and liked as its last two arguments, unlike this handler.
    performAction(deck, history, scope, likedIds, repository, swipesLeft, snackbarHostState, matchedUser, vipRequired, user, liked)
}

private fun onReportClick(user: UserDto, reportTarget: MutableState<UserDto?>) {
    setReportTarget(reportTarget, user)
}

private fun onBlockClick(
    user: UserDto,
    scope: CoroutineScope,
    repository: Repository,
    snackbarHostState: SnackbarHostState,
    profiles: SnapshotStateList<UserDto>,
) {
    blockCurrent(scope, repository, snackbarHostState, profiles, user)
}

private fun onGiftClick(user: UserDto, giftTarget: MutableState<UserDto?>) {
    setGiftTarget(giftTarget, user)
}

private fun onUndoClick(history: SnapshotStateList<UserDto>, deck: SnapshotStateList<UserDto>) {
    undoLastPass(history, deck)
}

private fun onStarClick(
    user: UserDto,
    favoriteIds: SnapshotStateList<Int>,
    scope: CoroutineScope,
    repository: Repository,
    snackbarHostState: SnackbarHostState,
    profiles: SnapshotStateList<UserDto>,
) {
    addFavoriteFromStar(favoriteIds, scope, repository, snackbarHostState, profiles, user)
}

private fun onCardProfileClick(navController: NavController) {
    navController.navigate("profile")
}

private fun onFilterSheetDismiss(filterSheetVisible: MutableState<Boolean>) {
    setFilterSheetVisible(filterSheetVisible, false)
}

private fun onFiltersApply(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    filterSheetVisible: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    loadError: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
    newFilters: ProfileFilters,
) {
    // The state is updated before the reload starts, so the request uses the filters just applied.
    setFilters(filters, newFilters)
    // The sheet closes at once; loading and any error are reported through isLoading, loadError
    // and the snackbar.
    setFilterSheetVisible(filterSheetVisible, false)
    scope.launch { loadProfiles(isLoading, repository, filters, profiles, loadError, snackbarHostState) }
}

private fun onFiltersReset(
    scope: CoroutineScope,
    filters: MutableState<ProfileFilters>,
    filterSheetVisible: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    repository: Repository,
    profiles: SnapshotStateList<UserDto>,
    loadError: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
) {
    // Same order as in apply: defaults are stored first, then the sheet closes, then the reload
    // runs.
    setFilters(filters, ProfileFilters())
    setFilterSheetVisible(filterSheetVisible, false)
    scope.launch { loadProfiles(isLoading, repository, filters, profiles, loadError, snackbarHostState) }
}

private fun onReportDismiss(reportTarget: MutableState<UserDto?>) {
    setReportTarget(reportTarget, null)
}

private fun onReportSubmit(
    scope: CoroutineScope,
    repository: Repository,
    user: UserDto,
    snackbarHostState: SnackbarHostState,
    reportTarget: MutableState<UserDto?>,
    reason: String,
) {
    // The report runs in the background, and user is captured as a parameter, so clearing the
    // target next does not affect the request.
    scope.launch { sendReport(repository, user, reason, snackbarHostState) }
    // The dialog closes without waiting for sendReport to finish.
    setReportTarget(reportTarget, null)
}

private fun onGiftDismiss(giftTarget: MutableState<UserDto?>) {
    setGiftTarget(giftTarget, null)
}

private fun onGiftSent(
    scope: CoroutineScope,
    giftTarget: MutableState<UserDto?>,
    snackbarHostState: SnackbarHostState,
    title: String,
    price: Int,
) {
    // The dialog closes before the confirmation snackbar appears.
    setGiftTarget(giftTarget, null)
    // showSnackbar suspends, so it has to be launched in the scope.
    scope.launch { snackbarHostState.showSnackbar(title) }
}

private fun onGiftError(scope: CoroutineScope, snackbarHostState: SnackbarHostState, msg: String) {
    scope.launch { snackbarHostState.showSnackbar(msg) }
}

private fun onGiftTopUpClick(navController: NavController) {
    navController.navigate("profile")
}

private fun onMatchDismiss(matchedUser: MutableState<UserDto?>) {
    setMatchedUser(matchedUser, null)
}

@Composable
private fun MatchText(user: UserDto) { // текст диалога совпадения.
    Text("У вас взаимная симпатия с " + user.username + ". Напишите первым!")
}

@Composable
private fun MatchConfirmButton(navController: NavController, matchedUser: MutableState<UserDto?>) {
    // matchedUser is cleared before navigating, so the match dialog does not come back on return.
    TextButton(onClick = {
        setMatchedUser(matchedUser, null)
        navController.navigate("matches")
    }) { Text("Написать") }
}

@Composable
private fun MatchDismissButton(matchedUser: MutableState<UserDto?>) {
    TextButton(onClick = { setMatchedUser(matchedUser, null) }) { Text("Позже") }
}
