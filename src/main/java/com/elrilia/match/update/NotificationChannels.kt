package com.elrilia.match.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * "updates" carries the new-version notices, "update_download" the foreground progress of
 * [UpdateDownloadService]. Creating an existing channel again changes nothing, so ensure is safe
 * to call before every post.
 */
object NotificationChannels {
    fun ensure(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(
            NotificationChannel("updates", "Обновления", NotificationManager.IMPORTANCE_DEFAULT),
        )
        nm.createNotificationChannel(
            NotificationChannel("update_download", "Загрузка обновления", NotificationManager.IMPORTANCE_LOW),
        )
    }
}
