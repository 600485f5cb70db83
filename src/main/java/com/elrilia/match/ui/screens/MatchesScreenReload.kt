/*
 * Reloads by handing all five arguments unchanged to loadMatches, the same call initialLoad makes,
 * so a change there affects both.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState

import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.FavoriteDto
import com.elrilia.match.data.api.MatchDto

internal suspend fun reloadMatches(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    repo: Repository,
    matches: MutableState<List<MatchDto>>,
    favorites: MutableState<List<FavoriteDto>>,
) {
    loadMatches(loading, error, repo, matches, favorites)
}
