package com.elrilia.match.update

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Single place that (re)schedules the periodic in-app update check.
 *
 * The work is enqueued as UNIQUE periodic with the KEEP policy, so re-calling
 * [schedule] while the existing work is still enqueued leaves it untouched.
 *
 * Constraints:
 *   • must have a network connection
 *   • battery not-low
 */
object UpdateScheduler {
    private const val WORK_NAME = "update_check_periodic"

    fun schedule(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()

        // Runs at most once per 6 hours, within the last 15 minutes of each period, subject to the
        // constraints.
        val request = PeriodicWorkRequest.Builder(
            UpdateCheckWorker::class.java,
            6L, TimeUnit.HOURS,
            // Flex window within each period.
            15L, TimeUnit.MINUTES,
        )
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                15L, TimeUnit.MINUTES,
            )
            .build()

        // Because of KEEP, a changed period, flex or constraint here does not replace work that is
        // already enqueued under WORK_NAME.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }
}
