package com.elrilia.match.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** App-wide events that screens showing the balance or gifts react to. */
sealed interface AppEvent {
    /** The diamond balance changed (purchase, bonus, gift). */
    data object EconomyChanged : AppEvent

    data class GiftSent(val receiverId: Int) : AppEvent
}

object AppEvents {
    /** No replay: only screens collecting at the time get the event; tryEmit never suspends. */
    private val _events = MutableSharedFlow<AppEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<AppEvent> = _events.asSharedFlow()

    fun tryEmit(event: AppEvent): Boolean = _events.tryEmit(event)
}
