package com.elrilia.match.update

import android.content.Context
import android.content.SharedPreferences
import com.elrilia.match.DatingApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persistent record of what the update checker last saw and how it
 * decided, plus the dismissal ledger for optional update prompts:
 *
 *  1. **The last check result.** Every check records its decision and, for
 *     Optional / Forced results, the manifest's version code, version name
 *     and APK URL.
 *
 *  2. **The dismissal ledger** ([markDismissed], [clearDismissed],
 *     [shouldRePromptOptional]). Stored in [SharedPreferences] so the
 *     dismissed state survives process death, can be observed and cleared,
 *     and supports a cooldown before re-prompting.
 */
class UpdatePromptState(private val prefs: SharedPreferences) {

    /**
     * Mirror of the persisted check result and dismissal state, re-read
     * from [SharedPreferences] after every write.
     */
    data class Snapshot(
        val lastCheckAt: Long = 0L,
        val lastDecision: String = DECISION_NONE,
        val lastManifestVersionCode: Int? = null,
        val lastManifestVersionName: String? = null,
        val lastApkUrl: String? = null,
        val dismissedForVersionCode: Int? = null,
        val dismissedAt: Long = 0L,
    )

    private val _snapshot = MutableStateFlow(read())
    val snapshot: StateFlow<Snapshot> = _snapshot.asStateFlow()

    private fun read(): Snapshot = Snapshot(
        lastCheckAt = prefs.getLong(KEY_LAST_CHECK_AT, 0L),
        lastDecision = prefs.getString(KEY_LAST_DECISION, DECISION_NONE) ?: DECISION_NONE,
        lastManifestVersionCode = prefs.getInt(KEY_LAST_VC, -1).takeIf { it > 0 },
        lastManifestVersionName = prefs.getString(KEY_LAST_VN, null),
        lastApkUrl = prefs.getString(KEY_LAST_APK, null),
        dismissedForVersionCode = prefs.getInt(KEY_DISMISSED_VC, -1).takeIf { it > 0 },
        dismissedAt = prefs.getLong(KEY_DISMISSED_AT, 0L),
    )

    private fun write(updater: SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply(updater).apply()
        // apply() updates the in-memory map before returning, so this read sees the new values
        // even though the disk write happens asynchronously.
        _snapshot.value = read()
    }

    // ── Check result ──────────────────────────────────────────────

    fun recordCheckResult(state: UpdateState, now: Long = System.currentTimeMillis()) {
        write {
            putLong(KEY_LAST_CHECK_AT, now)
            when (state) {
                is UpdateState.UpToDate -> {
                    putString(KEY_LAST_DECISION, DECISION_UPTODATE)
                    // UpToDate carries no manifest, so stale version and URL values are dropped
                    // instead of kept.
                    remove(KEY_LAST_VC); remove(KEY_LAST_VN); remove(KEY_LAST_APK)
                }
                is UpdateState.Optional -> {
                    putString(KEY_LAST_DECISION, DECISION_OPTIONAL)
                    putInt(KEY_LAST_VC, state.manifest.latestVersionCode)
                    putString(KEY_LAST_VN, state.manifest.latestVersionName)
                    putString(KEY_LAST_APK, state.manifest.apkUrl)
                }
                is UpdateState.Forced -> {
                    putString(KEY_LAST_DECISION, DECISION_FORCED)
                    putInt(KEY_LAST_VC, state.manifest.latestVersionCode)
                    putString(KEY_LAST_VN, state.manifest.latestVersionName)
                    putString(KEY_LAST_APK, state.manifest.apkUrl)
                }
                is UpdateState.Failed -> {
                    // Manifest fields are left as they were, so a failed check keeps the last
                    // Optional or Forced manifest in the snapshot.
                    putString(KEY_LAST_DECISION, DECISION_FAILED)
                }
            }
        }
    }

    // ── Dismissal ledger ──────────────────────────────────────────

    fun markDismissed(versionCode: Int, now: Long = System.currentTimeMillis()) {
        // Only one version is tracked at a time. A new dismissal replaces the previous version and
        // timestamp.
        write {
            putInt(KEY_DISMISSED_VC, versionCode)
            putLong(KEY_DISMISSED_AT, now)
        }
    }

    fun clearDismissed() {
        write {
            remove(KEY_DISMISSED_VC)
            remove(KEY_DISMISSED_AT)
        }
    }

    /**
     * Returns whether an Optional prompt for [latestVersionCode] should be
     * surfaced again. Once dismissed for a given version, we wait
     * [cooldownMs] before re-prompting (default = 45 min). A different
     * version code than the dismissed one is always a re-prompt — the user
     * has something newer to install.
     */
    fun shouldRePromptOptional(
        latestVersionCode: Int,
        now: Long = System.currentTimeMillis(),
        cooldownMs: Long = DEFAULT_COOLDOWN_MS,
    ): Decision {
        // This reads the cached snapshot, not prefs. It is current because every write refreshes
        // it.
        val s = _snapshot.value
        val dismissedFor = s.dismissedForVersionCode
        // Any mismatch re-prompts, whether the server version is higher or lower than the
        // dismissed one.
        if (dismissedFor == null || dismissedFor != latestVersionCode) {
            return Decision(true, "new-version (server=v$latestVersionCode, dismissedFor=${dismissedFor ?: "none"})")
        }
        // If the clock moved backwards past dismissedAt, elapsed is negative and the cooldown
        // stays active.
        val elapsed = now - s.dismissedAt
        return if (elapsed >= cooldownMs) {
            // Integer division floors, so 59 seconds since dismissal reports as 0m.
            Decision(true, "cooldown-expired (${elapsed / 60_000}m since dismiss)")
        } else {
            // Adding 30_000 before dividing rounds the remaining time to the nearest minute rather
            // than down. For example, with a 45 min cooldown and 10 min 20 s elapsed, 34 min 40 s
            // is left; adding 30 s gives 35 min 10 s, so it reports 35m.
            Decision(false, "cooldown-active (${(cooldownMs - elapsed + 30_000) / 60_000}m left, dismissedFor=v$latestVersionCode)")
        }
    }

    data class Decision(val show: Boolean, val reason: String)

    companion object {
        private const val PREFS = "luxe_update_prompt"
        private const val KEY_LAST_CHECK_AT = "last_check_at"
        private const val KEY_LAST_DECISION = "last_decision"
        private const val KEY_LAST_VC = "last_manifest_vc"
        private const val KEY_LAST_VN = "last_manifest_vn"
        private const val KEY_LAST_APK = "last_apk_url"
        private const val KEY_DISMISSED_VC = "dismissed_vc"
        private const val KEY_DISMISSED_AT = "dismissed_at"

        const val DECISION_NONE = "None"
        const val DECISION_UPTODATE = "UpToDate"
        const val DECISION_OPTIONAL = "Optional"
        const val DECISION_FORCED = "Forced"
        const val DECISION_FAILED = "Failed"

        // 45 minutes by default.
        const val DEFAULT_COOLDOWN_MS: Long = 45L * 60L * 1000L

        @Volatile private var instance: UpdatePromptState? = null

        /**
         * Double-checked locking. The fast path skips the lock once instance is set. The
         * application context keeps the singleton from holding an Activity.
         */
        fun get(context: Context = DatingApp.instance): UpdatePromptState {
            instance?.let { return it }
            synchronized(this) {
                return instance ?: UpdatePromptState(
                    context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ).also { instance = it }
            }
        }
    }
}
