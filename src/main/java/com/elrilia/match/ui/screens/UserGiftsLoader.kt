/*
 * Fetches a user's gift summary from the repository and publishes it into Compose state.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserGiftSummary

internal suspend fun loadUserGifts(
    repo: Repository,
    userId: Int,
    giftSummary: MutableState<List<UserGiftSummary>>
) {
    // Any failure is caught and dropped, so the state keeps its previous value; only success
    // overwrites it.
    runCatching { repo.userGifts(userId, 1, 30) }
        .onSuccess { response -> giftSummary.value = response.summary }
}
