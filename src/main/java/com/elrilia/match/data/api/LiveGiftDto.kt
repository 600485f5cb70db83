/*
 * Describes one gift sent from a sender to a receiver during a live session.
 */
package com.elrilia.match.data.api

/**
 * Only gift_id is required; the gift details may be null and price defaults to 0.
 */
data class LiveGiftDto(
    val id: Int,
    val live_session_id: Int,
    val sender_id: Int,
    val sender_username: String = "",
    val sender_avatar: String? = null,
    val receiver_id: Int,
    val gift_id: Int,
    val gift: GiftDto? = null,
    val price: Int = 0,
    val created_at: String,
)
