/*
 * Pairs a required live gift and gift with balance defaulting to zero and an empty top-gifter
 * list.
 */
package com.elrilia.match.data.api

data class LiveGiftData(
    val live_gift: LiveGiftDto,
    val gift: GiftDto,
    val balance: Int = 0,
    val top_gifters: List<LiveTopGifterDto> = emptyList(),
)
