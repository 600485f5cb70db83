/*
 * Describes one blocked user: only id and username are required, the three flags default to false,
 * and every other field defaults to null.
 */
package com.elrilia.match.data.api

data class BlockedUserDto(
    val id: Int,
    val username: String,
    val age: Int? = null,
    val gender: String? = null,
    val bio: String? = null,
    val avatar: String? = null,
    val is_vip: Boolean = false,
    val is_boosted: Boolean = false,
    val is_online: Boolean = false,
    val last_seen: String? = null,
    val blocked_at: String? = null
)
