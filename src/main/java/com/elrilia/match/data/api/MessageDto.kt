/*
 * One chat message: id, sender, receiver, text and creation time are required, while client id,
 * delivery, read, status and gift fields may be null.
 */
package com.elrilia.match.data.api

data class MessageDto(
    val id: Int,
    val sender_id: Int,
    val receiver_id: Int,
    val text: String,
    val created_at: String,

    val client_msg_id: String? = null,
    val delivered_at: String? = null,
    val read_at: String? = null,

    val status: String? = null,

    val gift_id: Int? = null,

    /** Optional gift payload attached to the message. */
    val gift: GiftDto? = null,
)
