/*
 * Runs reloadMeAndEconomy with the screen's state holders each time an economy change or a sent
 * gift arrives on an AppEvent flow. As a FlowCollector it is passed to a flow's collect call,
 * which calls emit once per event, in order. Other event types fall through the when and do
 * nothing.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.MutableState
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.data.api.UserGiftsData
import com.elrilia.match.data.api.WalletData
import com.elrilia.match.data.api.WalletTransactionDto
import com.elrilia.match.events.AppEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileChangeCollector(
    private val reloadBusy: MutableState<Boolean>,
    private val reloadRequested: MutableState<Boolean>,
    private val repo: Repository,
    private val user: MutableState<UserDto?>,
    private val giftsData: MutableState<UserGiftsData?>,
    private val wallet: MutableState<WalletData?>,
    private val history: MutableState<List<WalletTransactionDto>>
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.EconomyChanged, is AppEvent.GiftSent -> {
                // This runs inside the collecting coroutine, so the next event is not delivered
                // until this reload returns.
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
    }
}
