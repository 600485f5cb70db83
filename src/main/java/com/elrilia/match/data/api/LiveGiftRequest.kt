/*
 * Carries the single gift_id for a gift request.
 */
package com.elrilia.match.data.api

data class LiveGiftRequest(
    val gift_id: Int,
)
