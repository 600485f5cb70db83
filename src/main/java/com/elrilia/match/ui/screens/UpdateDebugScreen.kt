package com.elrilia.match.ui.screens

import android.content.pm.PackageInstaller
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.elrilia.match.BuildConfig
import com.elrilia.match.DatingApp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.update.UpdateDebugInjector
import com.elrilia.match.update.UpdateDownloadService
import com.elrilia.match.update.UpdateFailureExplainer
import com.elrilia.match.update.UpdateInstallResult
import com.elrilia.match.update.UpdateInstaller
import com.elrilia.match.update.UpdateManifest
import com.elrilia.match.update.UpdatePromptState
import kotlinx.coroutines.launch

/** Update diagnostics from the profile menu: each button runs one check or simulation of the updater. */
@Composable
fun UpdateDebugScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val lastDump = remember { mutableStateOf("") }
    val actions = listOf<Pair<String, suspend () -> Unit>>(
        "Проверить обновление" to { debugCheckSnackbar(snackbar) },
        "Манифест с сервера" to { lastDump.value = prettyUpdateState() },
        "Дамп состояния" to { updateDumpSnackbar(snackbar, lastDump) },
        "Пинг бэкенда" to {
            val r = pingBackendResult(DatingApp.instance)
            snackbar.showSnackbar(if (r.isSuccess) "Бэкенд отвечает" else "Бэкенд недоступен: ${r.exceptionOrNull()?.message}")
        },
        "Открыть fake UpdateDialog" to {
            UpdateDebugInjector.inject(UpdateManifest(58, "1.0.57", changelog = listOf("Тестовый манифест из диагностики")))
            openFakeDialogSnackbar(snackbar)
        },
        "Сбросить cooldown" to { UpdatePromptState.get().clearDismissed(); resetCooldownSnackbar(snackbar) },
        "Эмулировать signature mismatch" to {
            UpdateInstaller.emitResult(UpdateInstallResult.Failed(
                UpdateFailureExplainer.fromInstallerStatus(PackageInstaller.STATUS_FAILURE_CONFLICT, "INSTALL_FAILED_UPDATE_INCOMPATIBLE")))
            signatureMismatchSnackbar(snackbar)
        },
        "Скачать APK_FALLBACK_URL" to {
            UpdateDownloadService.start(context, UpdateManifest(0, "fallback", apkUrl = BuildConfig.APK_FALLBACK_URL))
            apkFallbackSnackbar(snackbar)
        },
    )
    Scaffold(snackbarHost = { SnackbarHost(snackbar) }, containerColor = LuxePalette.bg) { pad ->
        Column(
            Modifier.padding(pad).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("Диагностика обновлений", style = MaterialTheme.typography.titleLarge, color = LuxePalette.textPrimary)
            actions.forEach { (label, run) ->
                OutlinedButton(onClick = { scope.launch { run() } }, modifier = Modifier.fillMaxWidth()) { Text(label) }
            }
            if (lastDump.value.isNotEmpty()) {
                Text(lastDump.value, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall, color = LuxePalette.textSecondary)
            }
        }
    }
}
