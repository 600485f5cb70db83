/*
 * One profile viewer; only id and username are required, other fields default to null or false.
 */
package com.elrilia.match.data.api

data class ProfileViewItem(
    val id: Int,
    val username: String,
    val age: Int? = null,
    val gender: String? = null,
    val avatar: String? = null,
    val is_vip: Boolean = false,
    val is_online: Boolean = false,
    val last_seen: String? = null,
    val viewed_at: String? = null
)
