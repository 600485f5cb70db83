/*
 * Holds coin balance and daily bonus state; defaults are zero balance, bonus unavailable and a
 * bonus amount of 10.
 */
package com.elrilia.match.data.api

data class DailyBonusData(
    val balance: Int = 0,
    val daily_bonus_available: Boolean = false,
    val daily_bonus_amount: Int = 10,
    val next_bonus_at: String? = null,
    val last_daily_bonus_at: String? = null,
    val granted: Int = 0,
)
