/*
 * Holds a balance, a daily bonus flag and amount (default 10), and two optional bonus times.
 */
package com.elrilia.match.data.api

data class WalletData(
    val balance: Int = 0,
    val daily_bonus_available: Boolean = false,
    val daily_bonus_amount: Int = 10,
    val next_bonus_at: String? = null,
    val last_daily_bonus_at: String? = null
)
