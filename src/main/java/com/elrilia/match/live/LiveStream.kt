package com.elrilia.match.live

/** One active broadcast as the live list shows it; [previewUrl] holds the preview's URL when there is one. */
data class LiveStream(
    val id: String,
    val hostUserId: Int,
    val hostName: String,
    val hostAvatarUrl: String?,
    val previewUrl: String?,
    val title: String,
    val viewerCount: Int,
    val isLive: Boolean,
    val hostIsVip: Boolean,
    val colorArgb: Long,
)
