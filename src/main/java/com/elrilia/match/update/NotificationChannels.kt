package com.elrilia.match.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** Channels of the update notifications: "updates" (found, done, failed) and "update_download" (progress). */
object NotificationChannels {
    fun ensure(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel("updates", "Обновления", NotificationManager.IMPORTANCE_DEFAULT))
        nm.createNotificationChannel(NotificationChannel("update_download", "Загрузка обновления", NotificationManager.IMPORTANCE_LOW))
    }
}
