/*
 * Gift price bands, each carrying the label text shown for it.
 */
package com.elrilia.match.ui.screens

internal enum class GiftCategory(val label: String) {
    All("Все"),
    Cheap("< 50"),
    Mid("50–200"),
    Premium("200+")
}
