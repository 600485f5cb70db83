package com.elrilia.match.host

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.util.ReflectionHelpers

/**
 * What the phone's system does around the app: starts the services the app starts, answers an
 * install session, runs scheduled work on request and taps a posted notification.
 */
object HostSystem {
    private val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
    private val app get() = RuntimeEnvironment.getApplication()

    fun install() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Each run is a new phone: FileProvider would keep the folders of an earlier run's app.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val pm = shadowOf(app.packageManager)
        // The user has allowed installs from this app; the confirm screen is the system installer's.
        pm.setCanRequestPackageInstalls(true)
        val system = ApplicationInfo().apply { packageName = installer.packageName; flags = ApplicationInfo.FLAG_SYSTEM }
        pm.installPackage(PackageInfo().apply {
            packageName = installer.packageName
            applicationInfo = system
            activities = arrayOf(ActivityInfo().apply { packageName = installer.packageName; name = installer.className; applicationInfo = system })
        })
    }

    @Suppress("UNCHECKED_CAST")
    internal fun startServices() = generateSequence { shadowOf(app).nextStartedService }.forEach {
        Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
    }

    /** Answers the last committed install session: "success", "pending" or "failure [message]". */
    fun answerInstall(answer: String) {
        val pi = app.packageManager.packageInstaller
        val id = pi.allSessions.maxOf { it.sessionId }
        val receiver = Shadow.extract<HostInstallSession>(pi.openSession(id)).receiver!!
        val (word, message) = answer.trim().split(" ", limit = 2).let { it[0] to it.getOrNull(1) }
        val fill = Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id)
        when (word) {
            "success" -> fill.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
            "pending" -> fill.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, Intent("android.content.pm.action.CONFIRM_INSTALL").setComponent(installer))
            else -> fill.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
        }
        receiver.sendIntent(app, 0, fill, null, null)
    }

    /** Runs the enqueued work as when its constraints and period are met. */
    fun runWork() {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
            driver.setAllConstraintsMet(it.id)
            if (it.periodicityInfo != null) driver.setPeriodDelayMet(it.id)
        }
    }

    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The posted notifications as the status bar shows them: "title — text". */
    fun notifications() = nm.activeNotifications.map { it.notification.extras.run { "${getString(Notification.EXTRA_TITLE)} — ${getCharSequence(Notification.EXTRA_TEXT)}" } }

    /**
     * Taps the notification with a tap action whose title starts with [title] (the most recently
     * posted of them); returns the activity intent it starts.
     */
    fun tapNotification(title: String = ""): Intent? {
        val sbn = nm.activeNotifications.filter {
            it.notification.contentIntent != null && "${it.notification.extras.getCharSequence(Notification.EXTRA_TITLE)}".startsWith(title)
        }.maxByOrNull { it.postTime } ?: return null
        sbn.notification.contentIntent.send()
        if (sbn.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) nm.cancel(sbn.tag, sbn.id)
        return shadowOf(app).nextStartedActivity
    }
}

/** A started service is created and started on the main thread right after, as the system does. */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class HostContext : ShadowContextImpl() {
    @Implementation
    override fun startForegroundService(service: Intent): ComponentName? =
        super.startForegroundService(service).also { Handler(Looper.getMainLooper()).post { HostSystem.startServices() } }
}

/** A committed session waits for the system's answer (Robolectric's own reports success at once, without a status). */
@Implements(PackageInstaller.Session::class)
class HostInstallSession : ShadowPackageInstaller.ShadowSession() {
    var receiver: IntentSender? = null

    @Implementation
    override fun commit(statusReceiver: IntentSender) { receiver = statusReceiver }
}
