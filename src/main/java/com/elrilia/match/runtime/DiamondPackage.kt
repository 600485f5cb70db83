package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * Diamond (virtual currency) package offered in the top-up store.
 * Prices live in the smallest currency unit.
 */
data class DiamondPackage(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("diamonds") val diamonds: Int = 0,
    @SerializedName("bonus_diamonds") val bonusDiamonds: Int = 0,
    @SerializedName("price_cents") val priceCents: Long = 0L,
    @SerializedName("currency") val currency: String? = "RUB",
    @SerializedName("is_hit") val isHit: Boolean = false,
    @SerializedName("badge") val badge: String? = null
) {
    /**
     * Computed on every read and has no backing field, so Gson never writes it to JSON. For
     * example, 100 diamonds plus 20 bonus gives 120.
     */
    val totalDiamonds: Int get() = diamonds + bonusDiamonds
}
