package com.elrilia.match.data.api

/**
 * balance is the sender's balance after the gift was paid for.
 */
data class SendGiftData(val balance: Int = 0)
