/*
 * Holds the arguments for reloadMeAndEconomy so it can be run as a plain call, with the same seven
 * fields that ProfileChangeCollector passes when it reacts to events.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.data.api.UserGiftsData
import com.elrilia.match.data.api.WalletData
import com.elrilia.match.data.api.WalletTransactionDto

internal class ReloadMeAndEconomyAction(
    private val reloadBusy: MutableState<Boolean>,
    private val reloadRequested: MutableState<Boolean>,
    private val repo: Repository,
    private val user: MutableState<UserDto?>,
    private val giftsData: MutableState<UserGiftsData?>,
    private val wallet: MutableState<WalletData?>,
    private val history: MutableState<List<WalletTransactionDto>>
) {
    suspend operator fun invoke() {
        // reloadBusy and reloadRequested are passed as shared objects, so this call and an event
        // collector built from the same states work on the same flags.
        reloadMeAndEconomy(
            reloadBusy = reloadBusy,
            reloadRequested = reloadRequested,
            repo = repo,
            user = user,
            giftsData = giftsData,
            wallet = wallet,
            history = history
        )
    }
}
