package com.elrilia.match.ui.screens

/** Photo à prévisualiser, éventuellement verrouillée avec un message. */
data class PreviewPhoto(
    val photoId: Int?,
    val slotIndex: Int,
    val url: String?,
    val locked: Boolean = false,
    val message: String? = null,
)
