package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * Server-controlled feature flags. Every flag defaults to enabled.
 */
data class FeatureFlags(
    @SerializedName("show_system_banners") val showSystemBanners: Boolean = true,
    @SerializedName("show_featured_users") val showFeaturedUsers: Boolean = true,
    @SerializedName("show_live_banners") val showLiveBanners: Boolean = true,
    @SerializedName("show_stickers_store") val showStickersStore: Boolean = true,
    @SerializedName("show_diamond_packages") val showDiamondPackages: Boolean = true,
    @SerializedName("show_vip_plans") val showVipPlans: Boolean = true,
    @SerializedName("enable_live") val enableLive: Boolean = true,
    @SerializedName("enable_gifts") val enableGifts: Boolean = true,
    @SerializedName("enable_chat_reports") val enableChatReports: Boolean = true
)
