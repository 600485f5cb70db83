/*
 * Hosts the Compose UI: on creation it sets up notification channels, schedules update work, logs
 * boot info and asks for notification permission, then renders AppRoot with an openUpdate flag
 * read from the launching intent.
 */
package com.elrilia.match

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.elrilia.match.ui.theme.DatingTheme
import com.elrilia.match.update.NotificationChannels
import com.elrilia.match.update.UpdateLog
import com.elrilia.match.update.UpdateScheduler

class MainActivity : ComponentActivity() {
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the user's grant or denial is ignored.
     */
    private val notifPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_HeartCity)
        NotificationChannels.ensure(this)
        UpdateScheduler.schedule(this)
        UpdateLog.logBootInfo(this)
        requestNotificationsIfNeeded()
        // A null intent or absent extra gives false, so AppRoot starts without opening the update
        // screen.
        val openUpdate = intent?.getBooleanExtra("openUpdate", false) ?: false
        setContent {
            DatingTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    AppRoot(openUpdate)
                }
            }
        }
    }

    private fun requestNotificationsIfNeeded() {
        // Only Android 13 and later require a runtime grant to post notifications; if it is
        // already granted, no prompt appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val perm = Manifest.permission.POST_NOTIFICATIONS
            if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) return
            notifPermissionLauncher.launch(perm)
        }
    }
}
