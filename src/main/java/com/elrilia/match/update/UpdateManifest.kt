/*
 * Holds an update manifest mapped from JSON through Gson field names: the newest build's code and
 * name, APK download details, changelog and message text, plus optional runtime content such as
 * feature flags, banners, featured users, VIP plans, stickers and diamond packages. Two fields can
 * each carry a minimum supported version. effectiveMinSupported merges them into the one threshold
 * that UpdatePolicy checks.
 */
package com.elrilia.match.update

import com.google.gson.annotations.SerializedName
import com.elrilia.match.runtime.DiamondPackage
import com.elrilia.match.runtime.FeatureFlags
import com.elrilia.match.runtime.FeaturedUser
import com.elrilia.match.runtime.LiveBanner
import com.elrilia.match.runtime.StickersCatalog
import com.elrilia.match.runtime.SystemBanner
import com.elrilia.match.runtime.VipPlan

/**
 * Update checks: latest_version_code / min_supported_version (+ aliases).
 * Force-update only when update_required, force_update,
 * or current build is below the published minimum.
 */
data class UpdateManifest(
    @SerializedName("latest_version_code")
    val latestVersionCode: Int,
    @SerializedName("latest_version_name")
    val latestVersionName: String,
    @SerializedName("min_supported_version_code")
    val minSupportedVersionCode: Int = 0,
    @SerializedName("force_update")
    val forceUpdate: Boolean = false,
    @SerializedName("apk_url")
    val apkUrl: String = "",
    @SerializedName("apk_size_bytes")
    val apkSizeBytes: Long = 0L,
    @SerializedName("apk_sha256")
    val apkSha256: String? = null,
    val changelog: List<String>? = null,
    @SerializedName("published_at")
    val publishedAt: String? = null,
    /** Alias for force_update. */
    @SerializedName("update_required")
    val updateRequired: Boolean = false,
    @SerializedName("update_message")
    val updateMessage: String? = null,
    /** Alias for min_supported_version_code. */
    @SerializedName("min_supported_version")
    val minSupportedVersion: Int? = null,
    @SerializedName("feature_flags")
    val featureFlags: FeatureFlags? = null,
    @SerializedName("system_banners")
    val systemBanners: List<SystemBanner>? = null,
    @SerializedName("featured_users")
    val featuredUsers: List<FeaturedUser>? = null,
    @SerializedName("vip_plans")
    val vipPlans: List<VipPlan>? = null,
    @SerializedName("live_banners")
    val liveBanners: List<LiveBanner>? = null,
    @SerializedName("stickers_catalog")
    val stickersCatalog: StickersCatalog? = null,
    @SerializedName("diamond_packages")
    val diamondPackages: List<DiamondPackage>? = null,
) {
    // Takes the larger of the two minimum fields and treats a missing alias as 0. For example,
    // min_supported_version_code 40 with min_supported_version 45 gives 45. When both are absent
    // the result is 0, which UpdatePolicy reads as no minimum.
    val effectiveMinSupported: Int
        get() = maxOf(minSupportedVersionCode, minSupportedVersion ?: 0)
}
