/*
 * Models an update download in two ways: DownloadEvent holds the steps of a single download run,
 * and DownloadUiState holds what the update dialog shows. Both carry a DownloadProgress, whose
 * percent comes from its byte counts.
 */
package com.elrilia.match.update

import java.io.File

/** Download state shown by the update dialog; see [UpdateDownloadService.downloadState]. */
sealed class DownloadUiState {
    data object Idle : DownloadUiState()
    data class Running(val versionCode: Int, val progress: DownloadProgress) : DownloadUiState()
    data class Completed(val versionCode: Int, val file: File) : DownloadUiState()
    data class Failed(val failure: UpdateFailure) : DownloadUiState()
    data class Installing(val versionCode: Int) : DownloadUiState()
}

/** Events of one [UpdateDownloader.download] run. */
sealed class DownloadEvent {
    data class Progress(val progress: DownloadProgress) : DownloadEvent()
    data class Completed(val file: File) : DownloadEvent()
    data class Failed(val failure: UpdateFailure) : DownloadEvent()
}

/**
 * Example: 512 of 2048 bytes gives percent 25. A total of 0 or less gives 0, and a count past the
 * total is clamped to 100.
 */
data class DownloadProgress(val bytesDownloaded: Long, val totalBytes: Long, val bytesPerSecond: Long) {
    /** 0..100; 0 while the total is unknown. */
    val percent: Int get() = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toInt().coerceIn(0, 100) else 0
}
