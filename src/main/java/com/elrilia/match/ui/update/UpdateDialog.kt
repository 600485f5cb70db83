/*
 * Shows the update prompt for one manifest: a title, an optional highlighted message, the download
 * size, the changelog, a live download section and the action buttons. The download section, the
 * main button's label and whether that button is enabled all follow the shared download state that
 * UpdateDownloadService exposes. A local in-flight flag disables the main button from the moment
 * it is tapped until the service emits a different state. When mandatory is true, back press and
 * outside taps do nothing and the "Позже" button is not shown.
 */
package com.elrilia.match.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.update.DownloadUiState
import com.elrilia.match.update.UpdateDownloadService
import com.elrilia.match.update.UpdateManifest

/**
 * The dialog keeps no visibility state of its own, so it closes only when the caller stops
 * composing it. The caller's onUpdate and onLater decide what a tap actually does.
 */
@Composable
fun UpdateDialog(
    manifest: UpdateManifest,
    mandatory: Boolean,
    onUpdate: () -> Unit,
    onLater: () -> Unit,
) {
    // Each new value of the service's shared state recomposes the whole dialog.
    val downloadState by UpdateDownloadService.downloadState.collectAsState()
    // Keyed on latestVersionCode, so a manifest with another version code starts with a fresh
    // false flag. The same version keeps the flag across recompositions.
    val actionInFlight = remember(manifest.latestVersionCode) { mutableStateOf(false) }

    // Runs on first composition and again whenever downloadState changes by equality. A tap
    // therefore clears the flag only once a state unequal to the current one is emitted.
    LaunchedEffect(downloadState) {
        actionInFlight.value = false
    }

    // onDismissRequest ignores the request when mandatory. Turning off the platform default width
    // lets the card span the screen minus its own margins.
    Dialog(
        onDismissRequest = { if (!mandatory) onLater() },
        properties = DialogProperties(
            dismissOnBackPress = !mandatory,
            dismissOnClickOutside = !mandatory,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // imePadding keeps the centered card clear of the on-screen keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            contentAlignment = Alignment.Center,
        ) {
            // Modifier order matters here. The first padding is the margin outside the card, while
            // clip, background and border shape the card itself. Because verticalScroll comes
            // before the inner padding, that padding scrolls with the content. Content taller than
            // 600.dp scrolls instead of growing the card.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 24.dp)
                    .fillMaxWidth()
                    .heightIn(max = 600.dp)
                    .clip(LuxeShapes.large)
                    .background(LuxePalette.surface1)
                    .border(1.dp, LuxePalette.gold.copy(alpha = 0.35f), LuxeShapes.large)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 22.dp, vertical = 22.dp),
            ) {
                // The mandatory title leaves out the version name.
                Text(
                    text = if (mandatory) "Требуется обновление" else "Доступна новая версия v${manifest.latestVersionName}",
                    style = MaterialTheme.typography.titleLarge,
                    color = LuxePalette.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                )

                Spacer(modifier = Modifier.height(8.dp))

                // A null or blank message produces neither the box nor its spacer.
                manifest.updateMessage?.takeIf { it.isNotBlank() }?.let { message ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(LuxeShapes.medium)
                            .background(LuxePalette.gold.copy(alpha = 0.12f))
                            .border(1.dp, LuxePalette.gold.copy(alpha = 0.28f), LuxeShapes.medium)
                            .padding(12.dp),
                    ) {
                        Text(
                            text = message,
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.textPrimary,
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // The size line appears only for a positive byte count. Zero or a negative value
                // hides it along with its spacer.
                if (manifest.apkSizeBytes > 0) {
                    Text(
                        text = "Размер: ${UpdateDownloadService.formatMb(manifest.apkSizeBytes)}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = LuxePalette.textSecondary,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // A null changelog is treated as empty, which hides the whole section. Otherwise
                // each entry becomes one bullet line.
                val changelog = manifest.changelog.orEmpty()
                if (changelog.isNotEmpty()) {
                    Text(
                        text = "Что нового",
                        style = MaterialTheme.typography.titleMedium,
                        color = LuxePalette.textPrimary,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    changelog.forEach { line ->
                        Text(
                            text = "• $line",
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.textSecondary,
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // The value is copied into a local so the smart cast to each subtype works. A
                // delegated property cannot be smart-cast.
                when (val state = downloadState) {
                    is DownloadUiState.Running -> {
                        LinearProgressIndicator(
                            progress = { state.progress.percent / 100f },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        val speed = UpdateDownloadService.formatSpeed(state.progress.bytesPerSecond)
                        // Produces "downloaded из total · N%", with the speed appended only when
                        // formatSpeed returns a non-empty string.
                        val line = buildString {
                            append(UpdateDownloadService.formatMb(state.progress.bytesDownloaded))
                            append(" из ")
                            append(UpdateDownloadService.formatMb(state.progress.totalBytes))
                            append(" · ${state.progress.percent}%")
                            if (speed.isNotEmpty()) append(" · $speed")
                        }
                        Text(
                            text = line,
                            style = MaterialTheme.typography.bodySmall,
                            color = LuxePalette.textSecondary,
                        )
                    }
                    is DownloadUiState.Completed -> {
                        Text(
                            text = "Файл скачан. Нажмите «Установить».",
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.success,
                        )
                    }
                    is DownloadUiState.Failed -> {
                        Text(
                            text = state.failure.userMessage,
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.danger,
                        )
                    }
                    is DownloadUiState.Installing -> {
                        Text(
                            text = "Откройте установщик Android и подтвердите обновление.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.success,
                        )
                    }
                    // In the Idle state nothing is shown between the changelog and the buttons.
                    DownloadUiState.Idle -> Unit
                }

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each button has weight 1f, so they split the row evenly. When mandatory, the
                    // main button fills the whole row.
                    if (!mandatory) {
                        OutlinedButton(
                            onClick = onLater,
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Позже")
                        }
                    }
                    // Completed and Failed leave the button enabled, so a second tap calls
                    // onUpdate again. It is up to the caller whether that tap installs the file or
                    // retries the download.
                    val busy = downloadState is DownloadUiState.Running ||
                        downloadState is DownloadUiState.Installing ||
                        actionInFlight.value
                    Button(
                        onClick = {
                            actionInFlight.value = true
                            onUpdate()
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                    ) {
                        // Failed and Idle both fall through to "Обновить", so after a failure the
                        // button offers a fresh update.
                        Text(
                            when (downloadState) {
                                is DownloadUiState.Running -> "Загрузка…"
                                is DownloadUiState.Completed -> "Установить"
                                is DownloadUiState.Installing -> "Установщик открыт"
                                else -> "Обновить"
                            },
                        )
                    }
                }
            }
        }
    }
}
