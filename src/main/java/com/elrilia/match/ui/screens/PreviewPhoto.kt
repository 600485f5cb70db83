package com.elrilia.match.ui.screens

/** A photo to preview, possibly locked with a message. */
data class PreviewPhoto(
    val photoId: Int?,
    val slotIndex: Int,
    val url: String?,
    val locked: Boolean = false,
    val message: String? = null,
)
