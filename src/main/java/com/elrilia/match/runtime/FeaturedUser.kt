/*
 * Holds one featured-user entry read from JSON, with each snake_case key mapped to a property by
 * SerializedName.
 */
package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * Only userId has no default value, and priority falls back to 0.
 */
data class FeaturedUser(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("username") val username: String? = null,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("badge") val badge: String? = null,
    @SerializedName("priority") val priority: Int = 0
)
