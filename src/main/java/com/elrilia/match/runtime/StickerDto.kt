/*
 * Gson model of one sticker that maps snake_case JSON keys to Kotlin properties, with defaults for
 * the optional fields.
 */
package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

data class StickerDto(
    @SerializedName("id") val id: String,
    @SerializedName("pack_id") val packId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("tier") val tier: String? = null,
    @SerializedName("price_diamonds") val priceDiamonds: Int = 0,
    @SerializedName("is_premium") val isPremium: Boolean = false,
)
