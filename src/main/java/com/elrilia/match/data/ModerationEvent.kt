/*
 * Describes a moderation action on one message in a match; sender and receiver ids may be null.
 */
package com.elrilia.match.data

data class ModerationEvent(
    val kind: ModerationKind,
    val messageId: Int,
    val matchId: Int,
    val senderId: Int?,
    val receiverId: Int?,
)
