/*
 * Sends update-related messages to Logcat under one tag, with each message prefixed by a bracketed
 * stage label. It also provides diagnostics: a JSON dump of the prompt and download state, a
 * warning for URLs that use legacy hosts, and a boot summary. logBootInfo reads package info with
 * the flags suited to each API level. It then logs the version and a SHA-256 digest of the first
 * signing certificate.
 */
package com.elrilia.match.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.google.gson.GsonBuilder
import java.security.MessageDigest

/**
 * Централизованный логгер обновлений. Все сообщения пишутся с тегом LUXE_UPDATE.
 */
object UpdateLog {
    /**
     * Every level shares this tag, so filtering Logcat by it shows all update output.
     */
    const val TAG = "LUXE_UPDATE"

    /**
     * Легаси-хосты (sslip.io / nip.io / xip.io / raw IP).
     */
    private val LEGACY_HOST_REGEX = Regex(
        "(?:sslip\\.io|nip\\.io|xip\\.io|\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b)",
        RegexOption.IGNORE_CASE
    )

    /**
     * Returns Log's own result, the number of bytes written.
     */
    fun d(stage: String, msg: String): Int = Log.d(TAG, format(stage, msg))
    fun i(stage: String, msg: String): Int = Log.i(TAG, format(stage, msg))
    /**
     * With a null throwable the two-argument overload is used, so no empty stack trace is printed.
     */
    fun w(stage: String, msg: String, t: Throwable? = null): Int =
        if (t != null) Log.w(TAG, format(stage, msg), t) else Log.w(TAG, format(stage, msg))
    fun e(stage: String, msg: String, t: Throwable? = null): Int =
        if (t != null) Log.e(TAG, format(stage, msg), t) else Log.e(TAG, format(stage, msg))

    /**
     * For example, stage "install" and message "x" give "[install] x".
     */
    private fun format(stage: String, msg: String): String = "[$stage] $msg"

    /** Pretty JSON of the stored update state: last check, dismissal and download. */
    fun prettyDump(): String = GsonBuilder().setPrettyPrinting().create().toJson(
        mapOf("prompt" to UpdatePromptState.get().snapshot.value, "download" to UpdateDownloadService.downloadState.value.toString()),
    )

    /**
     * Пишет warn, если передан легаси-адрес (sslip.io / nip.io / raw IP).
     */
    fun warnIfLegacyHost(stage: String, url: String?) {
        // Null, empty or blank URLs are ignored silently.
        if (url.isNullOrBlank()) return
        if (LEGACY_HOST_REGEX.containsMatchIn(url)) {
            w(stage, "[legacy-host] $url \u2014 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c https://updates.example/...")
        }
    }

    /**
     * Выводит информационную строку при старте приложения: package, versionCode,
     * versionName, канонические URL'ы update-API и SHA-256 первого сигнера.
     */
    fun logBootInfo(context: Context) {
        val pkg = context.packageName
        val pm = context.packageManager
        // If the lookup throws, info is null, and the log shows versionCode -1, versionName "?"
        // and signature "unknown".
        val info = runCatching {
            // From API 33 the flags are passed as a PackageInfoFlags wrapping a long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong()))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(
                    pkg,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES
                    else PackageManager.GET_SIGNATURES
                )
            }
        }.getOrNull()

        // longVersionCode is narrowed to Int, so values beyond the Int range wrap around.
        val versionCode = info?.let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode.toInt() else @Suppress("DEPRECATION") it.versionCode } ?: -1
        val versionName = info?.versionName ?: "?"
        val certSha = signatureSha256(info)

        i("boot", "package=$pkg versionCode=$versionCode versionName=$versionName")
        i("boot", "manifestUrl=https://updates.example/app/version")
        i("boot", "fallbackApkUrl=https://updates.example/releases/app-latest.apk")
        i("boot", "adminBaseUrl=https://admin.updates.example/")
        i("boot", "signatureSha256=${certSha ?: "unknown"}")
        // проверка, что канонические URL не указывают на легаси-хост
        warnIfLegacyHost("boot", "https://updates.example/app/version")
        warnIfLegacyHost("boot", "https://updates.example/")
    }

    private fun signatureSha256(info: PackageInfo?): String? {
        if (info == null) return null
        val signingInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // With several signers all current signers are returned. Otherwise the rotation
            // history is returned, which starts with the oldest certificate.
            info.signingInfo?.let {
                if (it.hasMultipleSigners()) it.apkContentsSigners
                else it.signingCertificateHistory
            }
        } else {
            @Suppress("DEPRECATION")
            info.signatures
        } ?: return null

        // Only the first certificate is hashed. An empty array gives null.
        val first = signingInfo.firstOrNull() ?: return null
        return runCatching {
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(first.toByteArray())
            // Each byte becomes two lowercase hex digits, with negative bytes shown unsigned (for
            // example, -1 becomes "ff"), so the 32-byte digest gives 64 characters.
            digest.joinToString("") { "%02x".format(it) }
        }.getOrNull()
    }
}
