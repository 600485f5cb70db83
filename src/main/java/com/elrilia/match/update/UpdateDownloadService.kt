package com.elrilia.match.update

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Foreground service owning the APK download.
 *
 * Progress, completion and failure are published through [downloadState] and
 * mirrored in notifications. On completion a notification with a tap intent
 * that opens the package installer is posted and the service stops itself.
 */
class UpdateDownloadService : LifecycleService() {

    override fun onBind(intent: Intent): IBinder? {
        // LifecycleService needs super.onBind to dispatch lifecycle events. Returning null makes
        // the service unbindable.
        super.onBind(intent)
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val apkUrl = intent?.getStringExtra(EXTRA_APK_URL)
        // Missing extras fall back to "?" and 0. A size of 0 renders as an indeterminate bar.
        val versionName = intent?.getStringExtra(EXTRA_VERSION_NAME) ?: "?"
        val sizeBytes = intent?.getLongExtra(EXTRA_SIZE, 0L) ?: 0L
        val versionCode = intent?.getIntExtra(EXTRA_VERSION_CODE, 0) ?: 0
        if (apkUrl.isNullOrBlank()) {
            // A blank URL is only logged. The download still proceeds.
            UpdateLog.w(STAGE, "start: empty apk url — downloader resolves to fallback")
        }

        // On API 26+ a service started with startForegroundService must call startForeground soon
        // or the system stops the app, so this runs before any download work. Zero size gives an
        // indeterminate bar.
        startForeground(NOTIF_ID, buildProgressNotification(0, 0, 0, versionName))

        // Only the fields passed as extras survive. minSupportedVersionCode and forceUpdate are
        // fixed here and do not affect the download.
        val manifest = UpdateManifest(
            latestVersionCode = versionCode,
            latestVersionName = versionName,
            minSupportedVersionCode = 0,
            forceUpdate = false,
            apkUrl = apkUrl.orEmpty(),
            apkSizeBytes = sizeBytes,
            apkSha256 = intent?.getStringExtra(EXTRA_SHA256),
        )

        // This restates Running from the extras, since the service can start without a prior
        // start() call.
        _downloadState.value = DownloadUiState.Running(
            versionCode = versionCode,
            progress = DownloadProgress(0, sizeBytes, 0)
        )

        // lifecycleScope is cancelled in onDestroy, so stopSelf also ends the collection.
        lifecycleScope.launch {
            runDownload(manifest)
        }

        // START_NOT_STICKY: the service is not restarted automatically if the
        // system kills it; a new download goes through `start()` again.
        return START_NOT_STICKY
    }

    private suspend fun runDownload(manifest: UpdateManifest) {
        val downloader = UpdateDownloader(applicationContext)
        // collect suspends until the downloader flow finishes.
        downloader.download(manifest).collect { event ->
            when (event) {
                is DownloadEvent.Progress -> {
                    _downloadState.value = DownloadUiState.Running(
                        versionCode = manifest.latestVersionCode,
                        progress = event.progress
                    )
                    updateNotif(event.progress, manifest.latestVersionName)
                }
                is DownloadEvent.Completed -> {
                    // State is set before stopSelf so observers see Completed even after the
                    // service is gone.
                    _downloadState.value = DownloadUiState.Completed(
                        versionCode = manifest.latestVersionCode,
                        file = event.file
                    )
                    showCompletedNotification(event.file, manifest.latestVersionName)
                    // REMOVE takes the progress notification down. The completed notification uses
                    // its own id, so it stays.
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
                is DownloadEvent.Failed -> {
                    val f = event.failure
                    UpdateLog.e(STAGE, "fail kind=${f.kind} ${f.technicalDetail}")
                    // Failed holds no version code, so the next start() relaunches for any code.
                    _downloadState.value = DownloadUiState.Failed(f)
                    showFailedNotification(f.userMessage)
                    // REMOVE takes the progress notification down. The failure notification uses
                    // NOTIF_ID + 2, so it is not affected.
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                }
            }
        }
    }

    private fun buildProgressNotification(
        bytes: Long,
        total: Long,
        speed: Long,
        versionName: String
    ): Notification = NotificationCompat.Builder(this, "update_download")
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle("Загрузка v$versionName")
        .setContentText(
            buildString {
                // For example, 26_214_400 of 104_857_600 bytes shows "25.0 МБ из 100.0 МБ" at 25%.
                append("${formatMb(bytes)} из ${formatMb(total)}")
                if (speed > 0) append(" · ${formatSpeed(speed)}")
            }
        )
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setProgress(
            100,
            if (total > 0) (bytes * 100 / total).toInt() else 0,
            total <= 0
        )
        .build()

    private fun updateNotif(progress: DownloadProgress, versionName: String) {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(
            NOTIF_ID,
            buildProgressNotification(
                bytes = progress.bytesDownloaded,
                total = progress.totalBytes,
                speed = progress.bytesPerSecond,
                versionName = versionName
            )
        )
    }

    private fun showCompletedNotification(file: File, versionName: String) {
        // Tap → open the system package installer for the APK through
        // FileProvider, granting the installer read access to the content:// URI.
        val uri = FileProvider.getUriForFile(
            this,
            UpdateInstaller.AUTHORITY,
            file
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_IMMUTABLE is required on API 31+. Request code 0 with FLAG_UPDATE_CURRENT means an
        // equal intent reuses one PendingIntent.
        val pi = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notif = NotificationCompat.Builder(this, "updates")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("Загрузка завершена")
            .setContentText("Нажмите, чтобы установить v$versionName")
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A separate id keeps this notification from being replaced by later progress updates on
        // NOTIF_ID or removed by stopForeground.
        nm.notify(NOTIF_ID + 1, notif)
    }

    private fun showFailedNotification(reason: String) {
        val notif = NotificationCompat.Builder(this, "updates")
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle("Не удалось скачать обновление")
            .setContentText(reason)
            .setAutoCancel(true)
            .build()
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID + 2, notif)
    }

    companion object {
        private const val STAGE = "service"
        private const val NOTIF_ID = 4242
        private const val EXTRA_APK_URL = "apk_url"
        private const val EXTRA_VERSION_NAME = "version_name"
        private const val EXTRA_VERSION_CODE = "version_code"
        private const val EXTRA_SIZE = "size"
        private const val EXTRA_SHA256 = "sha256"

        // Shared download state: the service writes here, observers read
        // [downloadState].
        private val _downloadState = MutableStateFlow<DownloadUiState>(DownloadUiState.Idle)
        /**
         * The state lives in the companion, so it is process-wide and resets to Idle on process
         * death.
         */
        val downloadState: StateFlow<DownloadUiState> = _downloadState.asStateFlow()

        /** Reset the shared download state to [DownloadUiState.Idle]. */
        fun resetState() {
            _downloadState.value = DownloadUiState.Idle
        }

        /** Switch the shared state to [DownloadUiState.Installing] for the
         *  given version code. */
        fun markInstalling(versionCode: Int) {
            _downloadState.value = DownloadUiState.Installing(versionCode = versionCode)
        }

        /** Promote the shared StateFlow to [DownloadUiState.Completed] without
         *  running the download service.
         *
         *  Idempotent:
         *   - Running / Completed / Installing with a matching code — nothing to do.
         *   - Otherwise (Idle, Failed, a different code) — jump to Completed.
         */
        fun markReady(versionCode: Int, file: File) {
            when (val current = _downloadState.value) {
                is DownloadUiState.Running -> if (current.versionCode == versionCode) return
                is DownloadUiState.Completed -> if (current.versionCode == versionCode) return
                // Don't replace an install already in progress with Completed.
                is DownloadUiState.Installing -> if (current.versionCode == versionCode) return
                else -> Unit
            }
            // The file is stored as given. Its existence is not checked here.
            _downloadState.value = DownloadUiState.Completed(versionCode = versionCode, file = file)
        }

        /** Start a download for this manifest.
         *
         *  Idempotency is keyed by `latestVersionCode`:
         *   - Running / Completed / Installing with a matching code → skip.
         *   - Failed / Idle / a different code → use the cached APK if one is
         *     ready, otherwise launch the service.
         */
        fun start(context: Context, manifest: UpdateManifest) {
            val code = manifest.latestVersionCode
            when (val current = _downloadState.value) {
                is DownloadUiState.Running -> {
                    if (current.versionCode == code) {
                        UpdateLog.i(STAGE, "start ignored: already running v$code")
                        return
                    }
                }
                is DownloadUiState.Completed -> {
                    if (current.versionCode == code) {
                        UpdateLog.i(STAGE, "start ignored: already completed v$code")
                        return
                    }
                }
                is DownloadUiState.Installing -> {
                    // The installer was already launched for this code; don't
                    // start another download of the same file.
                    if (current.versionCode == code) {
                        UpdateLog.i(STAGE, "start ignored: installer already launched v$code")
                        return
                    }
                }
                is DownloadUiState.Failed, DownloadUiState.Idle -> {
                    // Fall through — re-launch.
                }
            }

            // If a complete APK for `code` is already on disk, go straight to
            // Completed without starting the service.
            val cached = UpdateCache.readyFor(context, code)
            // On a cache hit no service runs and no notification is posted.
            if (cached != null) {
                UpdateLog.i(STAGE, "start: cached APK ready for v$code")
                _downloadState.value = DownloadUiState.Completed(versionCode = code, file = cached)
                return
            }

            // Mark Running synchronously so a repeated call before the service
            // reports progress is ignored.
            _downloadState.value = DownloadUiState.Running(
                versionCode = code,
                progress = DownloadProgress(bytesDownloaded = 0L, totalBytes = manifest.apkSizeBytes, bytesPerSecond = 0L)
            )
            // Channels must exist before the service posts its foreground notification on API 26+,
            // so this runs before the service starts.
            NotificationChannels.ensure(context)
            val intent = Intent(context, UpdateDownloadService::class.java).apply {
                putExtra(EXTRA_APK_URL, manifest.apkUrl)
                putExtra(EXTRA_VERSION_NAME, manifest.latestVersionName)
                putExtra(EXTRA_VERSION_CODE, manifest.latestVersionCode)
                putExtra(EXTRA_SIZE, manifest.apkSizeBytes)
                putExtra(EXTRA_SHA256, manifest.apkSha256)
            }
            // Before API 26, startService is enough. From 26 on, a background start needs the
            // foreground variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /**
         * 1_572_864 bytes gives "1.5 МБ". The separator follows the default locale, so it may
         * print "1,5 МБ". Zero or negative gives "0 МБ".
         */
        fun formatMb(bytes: Long): String {
            if (bytes <= 0) return "0 МБ"
            val mb = bytes / 1024.0 / 1024.0
            return "%.1f МБ".format(mb)
        }

        /**
         * Zero or negative returns "". The notification builder appends speed only when it is
         * above 0.
         */
        fun formatSpeed(bytesPerSecond: Long): String {
            if (bytesPerSecond <= 0) return ""
            // 1_048_576 B/s and above shows MB/s. 512_000 gives "500 КБ/с". Below 1024 the integer
            // division shows "0 КБ/с".
            return if (bytesPerSecond >= 1024L * 1024L) {
                "%.1f МБ/с".format(bytesPerSecond / 1024.0 / 1024.0)
            } else {
                "%d КБ/с".format(bytesPerSecond / 1024)
            }
        }
    }
}
