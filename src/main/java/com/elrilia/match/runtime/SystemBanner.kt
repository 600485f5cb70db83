package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * A banner from the manifest's runtime config, shown on home; severity picks its colours.
 */
data class SystemBanner(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("action_label") val actionLabel: String? = null,
    @SerializedName("action_url") val actionUrl: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("dismissible") val dismissible: Boolean = true,
)
