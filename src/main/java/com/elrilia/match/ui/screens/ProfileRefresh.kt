/*
 * Exposes the profile screen's reload as a suspend function that passes every piece of screen
 * state, unchanged and in the same order, to refresh, whose result it returns.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.ProfileViewsData
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.data.api.UserGiftsData
import com.elrilia.match.data.api.WalletData
import com.elrilia.match.data.api.WalletTransactionDto
import kotlinx.coroutines.CoroutineScope

/**
 * Arguments are passed by position, so this parameter order must match refresh. Swapping
 * likesCount and matchesCount would still compile, because both are MutableState<Int?>, but would
 * send the values to the wrong counters.
 */
internal suspend fun profileRefresh(
    loading: MutableState<Boolean>,
    repo: Repository,
    scope: CoroutineScope,
    user: MutableState<UserDto?>,
    liked: MutableState<List<UserDto>>,
    views: MutableState<ProfileViewsData?>,
    wallet: MutableState<WalletData?>,
    history: MutableState<List<WalletTransactionDto>>,
    giftsData: MutableState<UserGiftsData?>,
    likesCount: MutableState<Int?>,
    matchesCount: MutableState<Int?>,
    messagesCount: MutableState<Int?>,
    snackbar: SnackbarHostState
) = refresh(
    loading,
    repo,
    scope,
    user,
    liked,
    views,
    wallet,
    history,
    giftsData,
    likesCount,
    matchesCount,
    messagesCount,
    snackbar
)
