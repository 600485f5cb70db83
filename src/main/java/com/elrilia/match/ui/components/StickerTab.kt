package com.elrilia.match.ui.components

/**
 * Declaration order fixes each tab's ordinal and entries order; labels are Russian.
 */
private enum class StickerTab(val label: String) {
    Free("Бесплатные"),
    Diamond("За алмазы"),
    Premium("Премиум"),
}
