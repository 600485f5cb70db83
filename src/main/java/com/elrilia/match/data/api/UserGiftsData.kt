/*
 * One page of a user's gifts, with pagination and per-code summary entries.
 */
package com.elrilia.match.data.api

data class UserGiftsData(
    val items: List<UserGiftDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
    val user_id: Int = 0,
    val summary: List<UserGiftSummary> = emptyList(),
)
