package com.elrilia.match.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Unread message counts by peer user id, as last synced from the server. */
object UnreadStore {
    private val _byPeer = MutableStateFlow<Map<Int, Int>>(emptyMap())
    val byPeer: StateFlow<Map<Int, Int>> = _byPeer.asStateFlow()

    // The peer whose chat is open: its messages are read as they arrive, so it counts none.
    @Volatile private var activePeer: Int? = null

    fun setActivePeer(peerId: Int?) {
        activePeer = peerId
        if (peerId != null) _byPeer.update { it - peerId }
    }

    fun replaceAll(byPeer: Map<Int, Int>) {
        _byPeer.value = activePeer?.let { byPeer - it } ?: byPeer
    }
}
