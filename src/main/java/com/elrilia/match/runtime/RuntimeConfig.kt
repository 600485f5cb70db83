package com.elrilia.match.runtime

/**
 * Snapshot kompletní konfigurace získaný z manifestu. V paměti + na disk,
 * aby se app otevřela se správným obsahem i offline.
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
