/*
 * Downloads an update APK described by an UpdateManifest into an "updates" folder under the app's
 * external files directory. It reports progress and the result as a cold Flow of DownloadEvent
 * that runs on the IO dispatcher. Each collection first tries to reuse a file already saved for
 * the same version name, then removes other app-v*.apk files, picks a URL through
 * resolveDownloadUrl, streams the body to disk, and checks the SHA-256 when the manifest gives
 * one. Request, HTTP, body, stream and hash failures are emitted as Failed rather than thrown, and
 * a finished or reused file is recorded with UpdateCache.save before Completed.
 */
package com.elrilia.match.update

import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

class UpdateDownloader(private val context: Context) {
    /**
     * One client per downloader; the read and write timeouts apply per socket operation, so a slow
     * but steady large download is not cut off after 60 seconds overall.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Nothing runs until the flow is collected, and each collection repeats the whole
     * reuse-or-download sequence for the same target file name.
     */
    fun download(manifest: UpdateManifest): Flow<DownloadEvent> = flow {
        val outDir = File(context.getExternalFilesDir(null), "updates").apply { mkdirs() }
        val outFile = File(outDir, "app-v${manifest.latestVersionName}.apk")
        val expectedSize = manifest.apkSizeBytes
        // The hash is normalized to lowercase so it can be compared with the lowercase hex from
        // sha256; a blank or missing hash becomes null and skips verification.
        val expectedSha = manifest.apkSha256?.trim()?.lowercase()?.takeIf { it.isNotBlank() }

        // A size of zero or less in the manifest disables the length check, so any non-empty
        // cached file passes it and only the hash, if present, can reject it.
        if (outFile.exists() && outFile.length() > 0 && (expectedSize <= 0 || outFile.length() == expectedSize)) {
            val ok = expectedSha == null || sha256(outFile) == expectedSha
            if (ok) {
                UpdateLog.i(STAGE, "reuse cached APK: ${outFile.absolutePath} (${outFile.length()} bytes)")
                // A reused file is recorded the same way as a fresh download, so later steps see
                // no difference between the two.
                UpdateCache.save(context, manifest.latestVersionCode, outFile)
                emit(
                    DownloadEvent.Progress(
                        DownloadProgress(
                            bytesDownloaded = outFile.length(),
                            totalBytes = outFile.length(),
                            bytesPerSecond = 0L,
                        ),
                    ),
                )
                emit(DownloadEvent.Completed(outFile))
                return@flow
            }
            UpdateLog.w(STAGE, "cached APK sha mismatch, will redownload")
        }

        // Remove APKs left over from other versions.
        outDir.listFiles()?.forEach { existing ->
            if (existing.name != outFile.name && existing.name.startsWith("app-v") && existing.extension == "apk") {
                existing.delete()
            }
        }

        // resolveDownloadUrl never fails; unusable manifest URLs are replaced by the fixed
        // fallback address.
        val downloadUrl = resolveDownloadUrl(manifest)
        UpdateLog.i(STAGE, "download/start url=$downloadUrl size=${manifest.apkSizeBytes} target=${outFile.name}")

        val request = Request.Builder().url(downloadUrl).build()
        // execute blocks the current thread, which is acceptable here because flowOn moves the
        // whole flow body to Dispatchers.IO.
        val response = runCatching { client.newCall(request).execute() }
            .getOrElse { err ->
                val failure = UpdateFailureExplainer.fromThrowable(err, STAGE)
                UpdateLog.e(STAGE, "download/fail kind=${failure.kind} ${failure.technicalDetail}", err)
                emit(DownloadEvent.Failed(failure))
                return@flow
            }

        if (!response.isSuccessful) {
            val failure = UpdateFailureExplainer.downloadHttp(response.code)
            UpdateLog.e(STAGE, "download/fail kind=${failure.kind} ${failure.technicalDetail}")
            response.close()
            emit(DownloadEvent.Failed(failure))
            return@flow
        }

        val body = response.body
        if (body == null) {
            response.close()
            val failure = UpdateFailure(
                kind = UpdateFailureKind.DownloadIo,
                technicalDetail = "empty body",
                userMessage = "Сервер вернул пустой ответ при скачивании APK.",
            )
            UpdateLog.e(STAGE, "download/fail kind=${failure.kind} ${failure.technicalDetail}")
            emit(DownloadEvent.Failed(failure))
            return@flow
        }

        // If the server sends no length, contentLength is -1 and the manifest size is used
        // instead, e.g. -1 with apkSizeBytes 5000000 gives total 5000000.
        val total = body.contentLength().takeIf { it > 0 } ?: manifest.apkSizeBytes

        runCatching {
            body.byteStream().use { input ->
                FileOutputStream(outFile).use { output ->
                    val buf = ByteArray(65536)
                    var done = 0L
                    var lastEmit = 0L
                    // Speed is measured over windows of at least 500 ms; bytesPerSec keeps the
                    // last window's value between updates and stays 0 until the first window
                    // closes.
                    var measureTime = System.currentTimeMillis()
                    var measureBytes = 0L
                    var bytesPerSec = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n == -1) break
                        output.write(buf, 0, n)
                        done += n
                        measureBytes += n
                        val now = System.currentTimeMillis()
                        val dt = now - measureTime
                        if (dt >= 500) {
                            // Example: 3000000 bytes read in a 600 ms window gives 3000000 * 1000
                            // / 600 = 5000000 bytes per second.
                            bytesPerSec = if (dt > 0) (measureBytes * 1000L / dt) else 0L
                            measureBytes = 0L
                            measureTime = now
                        }
                        // Progress is emitted at most about every 200 ms, plus once when done
                        // reaches total so the last chunk is reported even inside that interval.
                        if (now - lastEmit >= 200 || done == total) {
                            lastEmit = now
                            emit(
                                DownloadEvent.Progress(
                                    DownloadProgress(done, total, bytesPerSec),
                                ),
                            )
                        }
                    }
                    output.flush()
                }
            }
        }.onFailure { err ->
            // A partial file would pass the reuse check when the manifest gives no size or hash.
            outFile.delete()
            // The partial file is removed before rethrowing, so a cancelled collector leaves no
            // truncated APK behind.
            if (err is CancellationException) throw err
            val failure = UpdateFailureExplainer.downloadIo(err)
            UpdateLog.e(STAGE, "download/fail kind=${failure.kind} ${failure.technicalDetail}", err)
            emit(DownloadEvent.Failed(failure))
            return@flow
        }

        if (expectedSha != null) {
            // A read error while hashing yields null, which never equals expectedSha and is
            // therefore handled as an integrity failure.
            val actualSha = runCatching { sha256(outFile) }.getOrNull()
            if (actualSha != expectedSha) {
                outFile.delete()
                val failure = UpdateFailureExplainer.apkIntegrity(expectedSha, actualSha)
                UpdateLog.e(STAGE, "download/fail kind=${failure.kind} ${failure.technicalDetail}")
                emit(DownloadEvent.Failed(failure))
                return@flow
            }
        }

        UpdateLog.i(STAGE, "download/done ${outFile.absolutePath} (${outFile.length()} bytes)")
        UpdateCache.save(context, manifest.latestVersionCode, outFile)

        // This final event reports the file length against total, which can differ when the server
        // length and manifest size disagree.
        emit(
            DownloadEvent.Progress(
                DownloadProgress(
                    bytesDownloaded = outFile.length(),
                    totalBytes = total,
                    bytesPerSecond = 0L,
                ),
            ),
        )
        emit(DownloadEvent.Completed(outFile))
    }.flowOn(Dispatchers.IO)

    /**
     * Returns the manifest URL only when it parses as an https URI whose host is updates.example
     * or one of its subdomains; a blank URL, a wildcard-DNS or dotted-IP address, or any other
     * host all fall back to the same fixed URL.
     */
    private fun resolveDownloadUrl(manifest: UpdateManifest): String {
        val manifestUrl = manifest.apkUrl.trim()
        if (manifestUrl.isBlank()) {
            UpdateLog.w(STAGE, "empty apk_url, using fallback")
            return "https://updates.example/releases/app-latest.apk"
        }
        // Wildcard-DNS services and bare IP addresses are treated as legacy hosts.
        if (Regex("(?:sslip\\.io|nip\\.io|xip\\.io|\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b)")
                .containsMatchIn(manifestUrl)
        ) {
            UpdateLog.w(
                STAGE,
                "[legacy-host] apk_url=$manifestUrl, using fallback https://updates.example/releases/app-latest.apk",
            )
            return "https://updates.example/releases/app-latest.apk"
        }
        // A URL that cannot be parsed gives a null uri, so scheme and host are null and the check
        // below sends it to the fallback.
        val uri = runCatching { URI(manifestUrl) }.getOrNull()
        val scheme = uri?.scheme?.lowercase()
        val host = uri?.host?.lowercase()
        // The subdomain check needs the leading dot, so a host that merely ends in the same
        // letters without that dot is rejected.
        val isTrustedHost = host == "updates.example" || host?.endsWith(".updates.example") == true
        if (scheme != "https" || !isTrustedHost) {
            UpdateLog.w(
                STAGE,
                "[untrusted-host] apk_url=$manifestUrl, using fallback https://updates.example/releases/app-latest.apk",
            )
            return "https://updates.example/releases/app-latest.apk"
        }
        return manifestUrl
    }

    private fun sha256(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(65536)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                md.update(buffer, 0, read)
            }
        }
        // Each byte is formatted as two lowercase hex digits, giving a 64-character string in the
        // same form as the normalized expectedSha.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    private companion object {
        const val STAGE = "download"
    }
}
