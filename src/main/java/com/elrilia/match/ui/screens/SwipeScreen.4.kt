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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.ui.components.luxe.LuxeBrandHeader
import com.elrilia.match.ui.components.luxe.TopMatchesStripBar
import com.elrilia.match.ui.components.runtime.SystemBannersStrip
import com.elrilia.match.ui.theme.LuxePalette
import kotlinx.coroutines.CoroutineScope

// Content slot of the swipe screen: the brand header, the top matches strip and the
// card deck, which shows a loader, the limit message, the empty stack or the cards.
@Composable
internal fun SwipeScreenContent(
    controller: NavController,
    swipeFeedback: MutableState<String?>,
    swipeGestureState: MutableState<SwipeState>,
    isSyncingMatches: MutableState<Boolean>,
    isTopMatchSheetVisible: MutableState<Boolean>,
    selectedTopMatchIndex: MutableState<Int>,
    topMatches: MutableState<List<UserDto>>,
    swipeFeedDtos: SnapshotStateList<UserDto>,
    scope: CoroutineScope,
    repository: Repository,
    swipeEvents: SnapshotStateList<String>,
    undoStack: SnapshotStateList<UserDto>,
    isFeedLoading: MutableState<Boolean>,
    swipesLimitReached: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    matchState: MutableState<Boolean>,
    skipState: MutableState<Boolean>,
    reportingUserId: MutableState<Long?>,
    contentPadding: PaddingValues
) = Column(
    modifier = Modifier
        .fillMaxSize()
        .padding(contentPadding)
        .navigationBarsPadding(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    LuxeBrandHeader(
        leading = {
            BrandHeaderLeading(controller)
        },
        trailing = {
            BrandHeaderTrailing(swipeFeedback, swipeGestureState)
        },
    )

    SystemBannersStrip(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
    )

    // While the top matches sheet is open and no sync is running, the strip highlights index 0
    // rather than the stored selection.
    val stripSelectedIndex =
        if (!isSyncingMatches.value && isTopMatchSheetVisible.value) 0 else selectedTopMatchIndex.value
    // The click callback is remembered only on controller, so it keeps the state holders it first
    // captured until controller changes.
    TopMatchesStripBar(
        modifier = Modifier.padding(top = 4.dp),
        selectedIndex = stripSelectedIndex,
        onSelectTopMatch = remember(controller) { { onTopMatchesClick(controller, isSyncingMatches, isTopMatchSheetVisible) } },
        matches = topMatches.value,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The loader shows only when nothing is on screen yet; a reload with cards still queued
        // keeps showing the cards.
        if (isFeedLoading.value && swipeFeedDtos.isEmpty()) {
            CircularProgressIndicator(color = LuxePalette.pink)
        } else if (swipesLimitReached.value) {
            LimitReachedView(
                onUpgrade = remember(controller) { { openUpgrade(controller) } },
                onRetry = remember(scope, repository) {
                    { onLimitReachedRetry(scope, isFeedLoading, repository, swipeGestureState, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                }
            )
        } else if (swipeFeedDtos.isEmpty()) {
            EmptyStackView(
                hasNoCards = isFeedLoading.value,
                isActive = swipeGestureState.value.isActive,
                onRefresh = remember(scope, repository) {
                    { onEmptyStackRefresh(scope, isFeedLoading, repository, swipeGestureState, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                },
                onReset = remember(scope, repository) {
                    { onEmptyStackReset(scope, swipeGestureState, isFeedLoading, repository, swipeFeedDtos, swipesLimitReached, snackbarHostState) }
                },
            )
        } else {
            // The second card is drawn first so the top card, emitted later in the Box, covers it.
            if (swipeFeedDtos.size > 1) {
                val next = swipeFeedDtos[1]
                // The card beneath gets no elevation and 96dp bottom padding, so it shows as the
                // back of the stack.
                ProfileCard(
                    dto = next,
                    elevation = 0f,
                    modifier = Modifier
                        .graphicsLayer(remember { ::profileCardGraphicsLayer })
                        .padding(bottom = 96.dp),
                )
            }

            // first() cannot throw here because the earlier branches handle an empty feed.
            val top = swipeFeedDtos.first()
            // A swipe is in flight for this card while its id is still in swipeEvents.
            val isLoadingThisCard = swipeEvents.contains(top.id)

            // Callbacks that capture top are remembered on top, so they are rebuilt when the next
            // card comes up and never act on a card that is gone.
            SwipeableCard(
                dto = top,
                isLoading = isLoadingThisCard,
                onSwipe = remember(scope, repository, top) {
                    { liked -> onSwipeCard(top, swipeEvents, undoStack, scope, swipeFeedDtos, repository, matchState, snackbarHostState, swipesLimitReached, swipeGestureState, liked) }
                },
                onSkip = remember(top) { { onCardSkip(top, skipState) } },
                onSuperLike = remember(scope, repository, top) {
                    { onCardSuperLike(top, scope, repository, snackbarHostState, swipeFeedDtos) }
                },
                onReport = remember(top) { { onCardReport(top, reportingUserId) } },
                onUndo = remember { { onUndoSwipe(undoStack, swipeFeedDtos) } },
                onOpenProfile = remember(scope, repository, top) {
                    { onCardOpenProfile(top, swipeEvents, scope, repository, snackbarHostState, swipeFeedDtos) }
                },
                onNavigateBack = remember(controller) { { onCardNavigateBack(controller) } },
                canUndo = undoStack.isNotEmpty()
            )
        }
    }
}
