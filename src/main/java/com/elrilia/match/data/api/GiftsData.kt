/*
 * Wraps a list of GiftDto values, empty when none is given.
 */
package com.elrilia.match.data.api

data class GiftsData(
    val gifts: List<GiftDto> = emptyList(),
)
