package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * A VIP plan as the manifest's runtime config publishes it.
 */
data class VipPlan(
    @SerializedName("code") val code: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("days") val days: Int = 0,
    @SerializedName("price_coins") val priceCoins: Int = 0,
    @SerializedName("price_diamonds") val priceDiamonds: Int = 0,
    @SerializedName("price_rub") val priceRub: Int = 0,
    @SerializedName("highlight") val highlight: Boolean = false,
    @SerializedName("badge") val badge: String? = null,
)
