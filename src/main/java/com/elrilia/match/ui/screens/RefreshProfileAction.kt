/*
 * Wraps the top-level refresh function as an object that holds every state holder and the snackbar
 * it needs, so callers only write action() from a coroutine. The caller's MutableState objects are
 * kept by reference, so whatever refresh writes into them reaches the composables that read the
 * same holders. Nothing is cached between calls, and each invocation forwards the same fields
 * again.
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

internal class RefreshProfileAction(
    private val loading: MutableState<Boolean>,
    private val repo: Repository,
    private val scope: CoroutineScope,
    private val user: MutableState<UserDto?>,
    private val liked: MutableState<List<UserDto>>,
    private val views: MutableState<ProfileViewsData?>,
    private val wallet: MutableState<WalletData?>,
    private val history: MutableState<List<WalletTransactionDto>>,
    private val giftsData: MutableState<UserGiftsData?>,
    private val likesCount: MutableState<Int?>,
    private val matchesCount: MutableState<Int?>,
    private val messagesCount: MutableState<Int?>,
    private val snackbar: SnackbarHostState
) {
    suspend operator fun invoke() {
        // Named arguments keep the fields matched to refresh's parameters. This matters because
        // likesCount, matchesCount and messagesCount share one type, and a positional swap would
        // still compile.
        refresh(
            loading = loading,
            repo = repo,
            scope = scope,
            user = user,
            liked = liked,
            views = views,
            wallet = wallet,
            history = history,
            giftsData = giftsData,
            likesCount = likesCount,
            matchesCount = matchesCount,
            messagesCount = messagesCount,
            snackbar = snackbar
        )
    }
}
