/*
 * Installs a downloaded APK and reports the outcome on a shared flow that replays the latest
 * result. startInstall checks that the file exists and is non-empty, then checks the
 * unknown-sources permission. It then streams the APK into a PackageInstaller session and commits
 * it with a broadcast PendingIntent for ACTION_INSTALL_STATUS. If that step throws, it opens the
 * file through an ACTION_VIEW intent with a FileProvider URI. Every early exit and the fallback
 * post their result into _results with tryEmit. The session path posts nothing here, because its
 * outcome comes back later through that broadcast.
 */
package com.elrilia.match.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Запускает установку скачанного APK через [PackageInstaller].
 * Fallback — классический ACTION_VIEW с URI из FileProvider.
 *
 * Результаты установки публикуются через [results].
 */
object UpdateInstaller {

    /**
     * Name of the only stream written into each session, since one APK is written per session.
     */
    private const val SESSION_NAME = "luxe_update_session"
    const val AUTHORITY = "com.elrilia.match.fileprovider"
    const val ACTION_INSTALL_STATUS = "com.elrilia.match.update.INSTALL_STATUS"

    /**
     * Stage label that prefixes every UpdateLog line from this object.
     */
    private const val STAGE = "install"

    /**
     * Результаты установки. Shared flow с replay=1, чтобы новый подписчик получил последний результат.
     */
    private val _results = MutableSharedFlow<UpdateInstallResult>(replay = 1, extraBufferCapacity = 4)
    /**
     * Holds one replayed value plus four extra slots, so tryEmit only fails to post when
     * subscribers fall five values behind. No caller here checks its Boolean result.
     */
    val results: SharedFlow<UpdateInstallResult> = _results.asSharedFlow()

    /**
     * Drops the replayed value, so a collector that starts later does not see an outcome from an
     * earlier attempt.
     */
    fun clearLastResult() {
        _results.resetReplayCache()
    }

    /** Публикует результат установки в [results], чтобы UI мог на нём реагировать (статус установщика или проверка из диагностики). */
    fun emitResult(result: UpdateInstallResult) {
        UpdateLog.w(STAGE, "debug emit: $result")
        _results.tryEmit(result)
    }

    /**
     * Главная точка входа. Порядок:
     * 1. Проверить, что файл APK существует и размер > 0
     * 2. Проверить canRequestPackageInstalls() → если нет, вернуть NeedsUnknownSources
     * 3. Попробовать PackageInstaller session
     * 4. Если session упал или не отработал — fallback на ACTION_VIEW
     */
    fun startInstall(context: Context, apk: File) {
        // A zero-length file counts as missing, so the installer is never started on an empty
        // download.
        if (!apk.exists() || apk.length() <= 0) {
            UpdateLog.e(STAGE, "apk missing or empty: ${apk.absolutePath}")
            _results.tryEmit(
                UpdateInstallResult.Failed(
                    UpdateFailure(
                        kind = UpdateFailureKind.InstallerUnknown,
                        technicalDetail = "apk missing: ${apk.absolutePath}",
                        userMessage = "APK \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435. \u0421\u043a\u0430\u0447\u0430\u0439\u0442\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0437\u0430\u043d\u043e\u0432\u043e."
                    )
                )
            )
            return
        }
        // Checked before any session is created, so a refusal leaves no session behind.
        if (!canRequestInstalls(context)) {
            UpdateLog.w(STAGE, "needs UnknownSources permission")
            _results.tryEmit(UpdateInstallResult.NeedsUnknownSources)
            return
        }
        UpdateLog.i(STAGE, "launch installer for ${apk.name} (${apk.length()} bytes)")
        // startWithPackageInstaller either returns true or throws. A thrown exception becomes a
        // failed Result, getOrDefault turns it into false, and the fallback runs.
        val sessionResult = runCatching { startWithPackageInstaller(context, apk) }
        sessionResult.exceptionOrNull()?.let {
            UpdateLog.w(STAGE, "PackageInstaller failed, will fallback: ${it.message}", it)
        }
        if (!sessionResult.getOrDefault(false)) {
            startWithViewFallback(context, apk)
        }
    }

    fun canRequestInstalls(context: Context): Boolean {
        // canRequestPackageInstalls exists only from API 26, so older versions are treated as
        // allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        return context.packageManager.canRequestPackageInstalls()
    }

    private fun startWithPackageInstaller(context: Context, apk: File): Boolean {
        val packageInstaller = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)
        try {
            FileInputStream(apk).use { input ->
                session.openWrite(SESSION_NAME, 0, apk.length()).use { output ->
                    val buf = ByteArray(65_536)
                    var read: Int
                    while (input.read(buf).also { read = it } != -1) {
                        output.write(buf, 0, read)
                    }
                    // Flushes the written bytes to storage before the stream closes and the
                    // session is committed.
                    session.fsync(output)
                }
            }
            val intentSender = buildStatusIntentSender(context, sessionId)
            session.commit(intentSender)
            UpdateLog.i(STAGE, "PackageInstaller session $sessionId committed")
            return true
        } catch (t: Throwable) {
            session.abandon()
            throw t
        } finally {
            // Runs after either commit or abandon, releasing this process's handle to the session.
            session.close()
        }
    }

    @Suppress("InlinedApi")
    private fun buildStatusIntentSender(context: Context, sessionId: Int): IntentSender {
        // setPackage makes the broadcast explicit, so only this app receives the install status.
        val intent = Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName)
        // From API 31 a PendingIntent must declare mutability. It is mutable here so the installer
        // can add status extras to the intent.
        val flags =
            PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        // Using the session id as the request code gives each session its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another session's intent.
        return PendingIntent.getBroadcast(context, sessionId, intent, flags).intentSender
    }

    /**
     * Fallback на ACTION_VIEW, если установка через PackageInstaller не отработала.
     */
    private fun startWithViewFallback(context: Context, apk: File) {
        runCatching {
            // getUriForFile throws if the file lies outside the provider's configured paths. That
            // failure is caught below and posted as Failed.
            val uri = FileProvider.getUriForFile(context, AUTHORITY, apk)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK is needed because the context may not be an Activity. The read grant
                // lets the installer open the content URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            UpdateLog.i(STAGE, "fallback ACTION_VIEW: $uri")
            context.startActivity(intent)
            // PendingUserAction is posted only after startActivity returns without throwing.
            _results.tryEmit(UpdateInstallResult.PendingUserAction)
        }.onFailure { t ->
            UpdateLog.e(STAGE, "fallback failed: ${t.message}", t)
            _results.tryEmit(
                UpdateInstallResult.Failed(
                    UpdateFailure(
                        kind = UpdateFailureKind.InstallerUnknown,
                        technicalDetail = "fallback ACTION_VIEW: ${t.javaClass.simpleName}: ${t.message}",
                        userMessage = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0449\u0438\u043a. \u0421\u043a\u0430\u0447\u0430\u0439\u0442\u0435 APK \u0437\u0430\u043d\u043e\u0432\u043e."
                    )
                )
            )
        }
    }
}
