/*
 * Gift entry where id, code and title are required, and the rest default to empty emoji, no image,
 * price 0, active, and sort order 0.
 */
package com.elrilia.match.data.api

data class GiftDto(
    val id: Int,
    val code: String,
    val title: String,
    val emoji: String = "",
    val image_url: String? = null,
    val price: Int = 0,
    val is_active: Boolean = true,
    val sort_order: Int = 0,
)
