/*
 * Lays out the swipe screen body from top to bottom: the header with VIP and filter actions, the
 * system banners, the top matches strip, and then the card deck. The deck reads state holders
 * owned by the caller, such as the feed, the loading and limit flags and the pending ids. The
 * click handlers get those same holders and change them. The next recomposition then picks which
 * deck view to show.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.LuxeBrandHeader
import com.elrilia.match.ui.components.luxe.TopMatchTileData
import com.elrilia.match.ui.components.luxe.TopMatchesStripBar
import com.elrilia.match.ui.components.runtime.SystemBannersStrip
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.CoroutineScope

// Content slot of the swipe screen: the brand header, the top matches strip and the
// card deck, which shows a loader, the limit message, the empty stack or the cards.
@Composable
internal fun SwipeScreenContent(
    controller: NavController,
    filters: MutableState<ProfileFilters>,
    filterSheetVisible: MutableState<Boolean>,
    likeCount: Int,
    topMatches: List<TopMatchTileData>,
    swipeFeedDtos: SnapshotStateList<UserDto>,
    scope: CoroutineScope,
    repository: Repository,
    pendingIds: SnapshotStateList<Int>,
    undoStack: SnapshotStateList<UserDto>,
    isFeedLoading: MutableState<Boolean>,
    swipesLimitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    matchState: MutableState<UserDto?>,
    reportTarget: MutableState<UserDto?>,
    giftTarget: MutableState<UserDto?>,
    onOpenProfile: (UserDto) -> Unit,
    contentPadding: PaddingValues
) = Column(
    modifier = Modifier
        .fillMaxSize()
        .padding(contentPadding)
        .navigationBarsPadding(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The leading slot opens the VIP action and the trailing slot opens the filter sheet action,
    // which shares the caller's filter state and sheet visibility flag.
    LuxeBrandHeader(
        leading = {
            HeaderVipAction(controller)
        },
        trailing = {
            HeaderFilterAction(filterSheetVisible, filters)
        },
    )

    // Banners sit between the header and the matches strip, inset to line up with the deck's 16dp
    // side padding.
    SystemBannersStrip(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
    )

    // The likes tile leads to the people who liked me; each match tile opens its chat.
    TopMatchesStripBar(
        modifier = Modifier.padding(top = 4.dp),
        likesCount = likeCount,
        onLikesYouClick = remember(controller) { { controller.navigate("who_liked") } },
        matches = topMatches,
    )

    // The deck box centres whichever single view the branches below pick.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The branches are checked in order. The loader shows only while a fetch runs with no
        // cards left, so a refetch with 3 cards still queued keeps the cards visible. A reached
        // limit is checked before emptiness, so it wins even when the feed is empty.
        if (isFeedLoading.value && swipeFeedDtos.isEmpty()) {
            CircularProgressIndicator(color = LuxePalette.pink)
        } else if (swipesLimitReached.value) {
            // Dismissing the limit message runs the retry path with the same feed, loading and
            // limit holders rather than just hiding the view.
            LimitReachedView(
                onOpenVip = remember(controller) { { controller.navigate("vip") } },
                onDismiss = remember(scope, repository) {
                    { onRetryClick(scope, isFeedLoading, repository, filters, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                }
            )
        } else if (swipeFeedDtos.isEmpty()) {
            // This branch is reached only when the limit is not reached and the feed is empty.
            // Reset and refresh both refetch into the same feed and flags.
            EmptyStackView(
                isLoading = isFeedLoading.value,
                hasActiveFilters = filters.value.isActive,
                onRefresh = remember(scope, repository) {
                    { onRefreshClick(scope, isFeedLoading, repository, filters, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                },
                onResetFilters = remember(scope, repository) {
                    { onResetFiltersClick(scope, filters, isFeedLoading, repository, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                },
            )
        } else {
            // The second card is declared before the top card, so the Box draws it underneath. It
            // is scaled through scaleNextCard with zero offset and only exists when at least two
            // cards are queued.
            if (swipeFeedDtos.size > 1) {
                // Index 1 is the card that will come up after the top one leaves.
                val next = swipeFeedDtos[1]
                // A bottom padding of 96dp keeps the card underneath clear of space below the top
                // card, and the remembered function reference keeps the same layer block across
                // recompositions.
                ProfileCard(
                    dto = next,
                    offset = 0f,
                    modifier = Modifier
                        .graphicsLayer(remember { GraphicsLayerScope::scaleNextCard })
                        .padding(bottom = 96.dp),
                )
            }

            // first() cannot throw here, because this branch runs only when the feed is not empty.
            // For a feed of A, B and C, B sits scaled beneath and A is swipeable. Undo is offered
            // only while undoStack holds a card.
            val top = swipeFeedDtos.first()
            // A swipe is in flight for this card while its id is still in pendingIds.
            val isLoadingThisCard = pendingIds.contains(top.id)

            // Callbacks that capture top are remembered on top, so they are rebuilt when the next
            // card comes up and never act on a card that is gone.
            // The star on the card is its super-like, which adds the profile to favourites.
            SwipeableCard(
                dto = top,
                isLocked = isLoadingThisCard,
                onSwipe = remember(scope, repository, top) {
                    { liked -> onSwipe(top, swipeFeedDtos, undoStack, scope, pendingIds, repository, filters, snackbarHostState, matchState, swipesLimitReached, liked) }
                },
                onSuperLike = remember(scope, repository, top) {
                    { onStarClick(top, pendingIds, scope, repository, snackbarHostState, swipeFeedDtos) }
                },
                onReport = remember(top) { { onReportClick(top, reportTarget) } },
                onBlock = remember(scope, repository, top) {
                    { onBlockClick(top, scope, repository, snackbarHostState, swipeFeedDtos) }
                },
                onGift = remember(top) { { onGiftClick(top, giftTarget) } },
                onUndo = remember { { onUndoClick(undoStack, swipeFeedDtos) } },
                onBoost = remember(controller) { { controller.navigate("vip") } },
                onOpenProfile = remember(top) { { onOpenProfile(top) } },
                canUndo = undoStack.isNotEmpty()
            )
        }
    }
}
