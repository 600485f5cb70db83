/*
 * One match with its other user; only last_message_at and is_blocked have defaults.
 */
package com.elrilia.match.data.api

data class MatchDto(
    val match_id: Int,
    val created_at: String,
    val last_message_at: String? = null,
    val user: UserDto,
    val is_blocked: Boolean = false,
)
