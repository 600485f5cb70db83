/*
 * Receives PackageInstaller session status broadcasts, turns each into an UpdateInstallResult and
 * passes it to UpdateInstaller.emitResult. For pending user action, it starts the confirmation
 * Intent only if that Intent resolves to a system app's activity, after stripping any URI grant
 * flags. Other non-success statuses are classified by UpdateFailureExplainer.fromInstallerStatus.
 * registerProgrammatic attaches an instance to the application context, registered as non-exported
 * on Android 13 and later.
 */
package com.elrilia.match.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInstaller
import android.os.Build

class UpdateInstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != UpdateInstaller.ACTION_INSTALL_STATUS) return
        // The default is STATUS_PENDING_USER_ACTION. A broadcast with no status extra therefore
        // enters the confirmation branch and, lacking EXTRA_INTENT, ends as a Failed result.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
        val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        when (status) {
            PackageInstaller.STATUS_SUCCESS -> {
                UpdateLog.i("install", "STATUS_SUCCESS msg=$msg")
                UpdateInstaller.emitResult(UpdateInstallResult.Success)
            }
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirm == null) {
                    UpdateLog.e("install", "STATUS_PENDING_USER_ACTION without EXTRA_INTENT")
                    UpdateInstaller.emitResult(
                        UpdateInstallResult.Failed(
                            UpdateFailure(
                                kind = UpdateFailureKind.InstallerUnknown,
                                technicalDetail = "missing EXTRA_INTENT",
                                userMessage = "Не удалось показать системный диалог установки.",
                            ),
                        ),
                    )
                    return
                }
                // The Intent comes from a broadcast extra. It is started only when it resolves to
                // an activity whose app has FLAG_SYSTEM; otherwise a failure is reported and
                // nothing is launched.
                if (!isSystemActivity(context, confirm)) {
                    UpdateLog.e("install", "STATUS_PENDING_USER_ACTION with non-system EXTRA_INTENT")
                    UpdateInstaller.emitResult(
                        UpdateInstallResult.Failed(
                            UpdateFailure(
                                kind = UpdateFailureKind.InstallerUnknown,
                                technicalDetail = "EXTRA_INTENT does not resolve to a system activity",
                                userMessage = "Не удалось показать системный диалог установки.",
                            ),
                        ),
                    )
                    return
                }
                // Removing the grant flags means that starting the activity passes on no URI read,
                // write, persistable or prefix permissions from this app.
                confirm.removeFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION,
                )
                // A receiver's Context is not an Activity, so starting an activity from it needs a
                // new task.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UpdateLog.i("install", "STATUS_PENDING_USER_ACTION → starting confirm intent")
                // A launch failure is only logged. PendingUserAction is still emitted afterwards.
                runCatching { context.startActivity(confirm) }
                    .onFailure { UpdateLog.e("install", "startActivity confirm failed", it) }
                UpdateInstaller.emitResult(UpdateInstallResult.PendingUserAction)
            }
            else -> {
                // Every status other than success and pending user action reaches here, including
                // aborted and blocked.
                val failure = UpdateFailureExplainer.fromInstallerStatus(status, msg)
                UpdateLog.e(
                    "install",
                    "fail status=$status kind=${failure.kind} msg=$msg",
                )
                UpdateInstaller.emitResult(UpdateInstallResult.Failed(failure))
            }
        }
    }

    private fun isSystemActivity(context: Context, intent: Intent): Boolean {
        // Resolves with flags 0. If no activity resolves, the result is false.
        val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo ?: return false
        return (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    companion object {
        /**
         * Registers on the application context, so the receiver is not tied to a caller Activity's
         * lifetime. Each call adds a further receiver instance.
         */
        fun registerProgrammatic(context: Context) {
            val filter = IntentFilter(UpdateInstaller.ACTION_INSTALL_STATUS)
            // RECEIVER_NOT_EXPORTED exists from Android 13 and stops other apps from delivering
            // this action to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.applicationContext.registerReceiver(
                    UpdateInstallStatusReceiver(),
                    filter,
                    Context.RECEIVER_NOT_EXPORTED,
                )
            } else {
                // Below Android 13 the two-argument overload is used, which takes no export flag.
                @Suppress("DEPRECATION")
                context.applicationContext.registerReceiver(UpdateInstallStatusReceiver(), filter)
            }
        }
    }
}
