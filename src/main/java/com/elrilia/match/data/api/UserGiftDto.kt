/*
 * One gift sent between two users; gift details and sender name may be null.
 */
package com.elrilia.match.data.api

data class UserGiftDto(
    val id: Int,
    val sender_id: Int,
    val receiver_id: Int,
    val gift_id: Int,
    val created_at: String,
    val gift: GiftDto? = null,
    val sender_username: String? = null,
    val is_anonymous: Boolean = false,
)
