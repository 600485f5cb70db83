/*
 * Holds one live banner read from JSON, with each snake_case key mapped to a property by
 * SerializedName.
 */
package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * Only id is required, and the title, subtitle, image and deeplink fields default to null.
 */
data class LiveBanner(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("deeplink") val deeplink: String? = null
)
