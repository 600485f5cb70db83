/*
 * Keeps a single, process-wide RuntimeConfig that observers can collect and that is restored after
 * a restart. The first get() builds the store, and the constructor synchronously reads the last
 * saved JSON as the initial value. Each apply() turns a manifest into a new snapshot, replaces the
 * in-memory value, queues a disk write and logs how many items of each kind it holds. Read or
 * parse failures fall back to an empty default config instead of throwing.
 */
package com.elrilia.match.runtime

import android.content.Context
import com.google.gson.Gson
import com.elrilia.match.update.UpdateLog
import com.elrilia.match.update.UpdateManifest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persistent snapshot of the runtime configuration for offline use.
 *
 * System content – banners, featured users, VIP plans, LIVE banners,
 * sticker catalog, diamond packages. All of it is held in one StateFlow
 * and persisted to SharedPreferences.
 */
class RuntimeConfigStore private constructor(
    private val context: Context,
) {
    private val gson: Gson = Gson()
    /**
     * loadFromDisk uses gson, so gson must stay declared above this line, or it would still be
     * null during construction.
     */
    private val _config = MutableStateFlow(loadFromDisk())
    val config: StateFlow<RuntimeConfig> = _config.asStateFlow()

    /** Builds the configuration from the manifest, publishes it and saves it to disk. */
    fun apply(manifest: UpdateManifest) {
        val snap =
            RuntimeConfig(
                featureFlags = manifest.featureFlags ?: FeatureFlags(),
                systemBanners = manifest.systemBanners.orEmpty(),
                featuredUsers = manifest.featuredUsers.orEmpty().sortedByDescending { it.priority },
                vipPlans = manifest.vipPlans.orEmpty(),
                liveBanners = manifest.liveBanners.orEmpty(),
                stickersCatalog = manifest.stickersCatalog ?: StickersCatalog(),
                diamondPackages = manifest.diamondPackages.orEmpty(),
                updateMessage = manifest.updateMessage,
                publishedAt = manifest.publishedAt,
            )
        // Publishing before saving means collectors get the new snapshot even if the write fails.
        _config.value = snap
        saveToDisk(snap)
        UpdateLog.i(
            "runtime",
            "applied: banners=${snap.systemBanners.size} " +
                "featured=${snap.featuredUsers.size} " +
                "vip=${snap.vipPlans.size} " +
                "live=${snap.liveBanners.size} " +
                "sticker_packs=${snap.stickersCatalog.packs.size} " +
                "sticker_items=${snap.stickersCatalog.items.size} " +
                "diamond_pkgs=${snap.diamondPackages.size}",
        )
    }

    private fun loadFromDisk(): RuntimeConfig {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key, as on first launch, yields the defaults without any parsing.
        val raw = prefs.getString(KEY_PAYLOAD, null) ?: return RuntimeConfig()
        // Exceptions become defaults here, and the trailing elvis also covers a null result from
        // fromJson.
        return runCatching {
            gson.fromJson(raw, RuntimeConfig::class.java)
        }.getOrElse {
            UpdateLog.w("runtime", "loadFromDisk parse failed: ${it.message}", it)
            RuntimeConfig()
        } ?: RuntimeConfig()
    }

    private fun saveToDisk(snap: RuntimeConfig) {
        // SharedPreferences apply() writes asynchronously, so runCatching only catches errors from
        // serializing or staging the edit.
        runCatching {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_PAYLOAD, gson.toJson(snap))
                .apply()
        }.onFailure { UpdateLog.w("runtime", "saveToDisk failed: ${it.message}", it) }
    }

    companion object {
        private const val PREFS = "runtime_config"
        private const val KEY_PAYLOAD = "last_payload"

        @Volatile private var instance: RuntimeConfigStore? = null

        /**
         * Double-checked locking creates at most one instance, and holding the application context
         * avoids keeping an Activity alive.
         */
        fun get(context: Context): RuntimeConfigStore =
            instance ?: synchronized(this) {
                instance ?: RuntimeConfigStore(context.applicationContext).also { instance = it }
            }
    }
}
