/*
 * Describes one photo slot by slot_index; locked, is_vip_slot and has_photo default false, and url
 * may be null.
 */
package com.elrilia.match.data.api

data class UserPhotoDto(
    val id: Int? = null,
    val slot_index: Int = 0,
    val is_vip_slot: Boolean = false,
    val url: String? = null,
    val locked: Boolean = false,
    val has_photo: Boolean = false,
    val message: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
)
