package com.elrilia.match.runtime

/**
 * Snapshot of the whole configuration taken from the manifest. Kept in memory and on disk,
 * so the app opens with the right content even offline.
 */
data class RuntimeConfig(
    val featureFlags: FeatureFlags = FeatureFlags(),
    val systemBanners: List<SystemBanner> = emptyList(),
    val featuredUsers: List<FeaturedUser> = emptyList(),
    val vipPlans: List<VipPlan> = emptyList(),
    val liveBanners: List<LiveBanner> = emptyList(),
    val stickersCatalog: StickersCatalog = StickersCatalog(),
    val diamondPackages: List<DiamondPackage> = emptyList(),
    val updateMessage: String? = null,
    val publishedAt: String? = null,
)
