/*
 * Runs one update check in the background. UpdateChecker produces an UpdateState, and the result
 * is recorded in UpdatePromptState before anything else happens. Optional and Forced states post a
 * notification that opens MainActivity with an "openUpdate" extra. Failed and UpToDate only log.
 * doWork returns success in every branch, so WorkManager never sees a failed check as a failure or
 * a reason to retry.
 */
package com.elrilia.match.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.elrilia.match.MainActivity

/**
 * Background WorkManager task. Fetches the manifest and shows a notification only if an update
 * is available.
 */
class UpdateCheckWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val STAGE = "worker"
        /**
         * A fixed id means a newer update notification replaces the earlier one instead of adding
         * a second.
         */
        private const val NOTIF_ID = 7777
    }

    override suspend fun doWork(): Result {
        val state = UpdateChecker().check()
        UpdatePromptState.get(applicationContext).recordCheckResult(state)
        UpdateLog.i(STAGE, "periodic check -> ${state::class.java.simpleName}")

        when (state) {
            is UpdateState.Optional -> {
                UpdateLog.i(STAGE, "notification-shown optional v${state.manifest.latestVersionName}")
                showUpdateNotification(state.manifest, forceUpdate = false)
            }
            is UpdateState.Forced -> {
                UpdateLog.i(STAGE, "notification-shown forced v${state.manifest.latestVersionName}")
                showUpdateNotification(state.manifest, forceUpdate = true)
            }
            is UpdateState.Failed -> {
                UpdateLog.w(STAGE, "skip notif: ${state.failure.technicalDetail}")
            }
            UpdateState.UpToDate -> UpdateLog.d(STAGE, "uptodate, no notif")
        }
        return Result.success()
    }

    private fun showUpdateNotification(manifest: UpdateManifest, forceUpdate: Boolean) {
        // This runs before posting. On Android 8 and later a notification is only shown on an
        // existing channel, and the builder below posts to "updates".
        NotificationChannels.ensure(applicationContext)
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // finishes activities above an existing MainActivity in the task so that it comes to
            // the top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("openUpdate", true)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications share one
        // PendingIntent whose extras are refreshed. Current Android versions require an explicit
        // mutability flag such as FLAG_IMMUTABLE.
        val pi = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val title = if (forceUpdate) "Требуется обновление" else "Доступна новая версия"
        val text = "v${manifest.latestVersionName} — нажмите, чтобы посмотреть"
        val notification = NotificationCompat.Builder(applicationContext, "updates")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        // Any exception from posting is dropped without a log, so doWork still reaches its success
        // result.
        runCatching {
            NotificationManagerCompat.from(applicationContext).notify(NOTIF_ID, notification)
        }
    }
}
