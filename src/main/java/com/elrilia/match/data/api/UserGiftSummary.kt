/*
 * Per-code gift tally with display fields; count defaults to zero.
 */
package com.elrilia.match.data.api

data class UserGiftSummary(
    val code: String,
    val title: String,
    val emoji: String = "",
    val image_url: String? = null,
    val count: Int = 0,
)
