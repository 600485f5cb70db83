package com.elrilia.match.ui.screens

/** Photos shared for the preview, with their owner and the starting slot. */
object PhotoPreviewSession {
    var photos: List<PreviewPhoto> = emptyList()
    var owner: Boolean = false
    var startSlotIndex: Int? = null

    /**
     * Replaces all three fields together; omitting startSlot resets it to null rather than keeping
     * the previous slot.
     */
    fun set(items: List<PreviewPhoto>, isOwner: Boolean, startSlot: Int? = null) {
        photos = items
        owner = isOwner
        startSlotIndex = startSlot
    }
}
