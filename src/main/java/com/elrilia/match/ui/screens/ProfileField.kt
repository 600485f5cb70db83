/*
 * Lists profile attributes, each pairing a user-facing title with the key that names it in API
 * data.
 */
package com.elrilia.match.ui.screens

internal enum class ProfileField(val title: String, val apiKey: String) {
    Smoking("Курение", "smoking"),
    Alcohol("Алкоголь", "alcohol"),
    Relationship("Семейный статус", "relationship_status"),
    Religion("Религия", "religion"),
    Height("Рост", "height_cm"),
    Education("Образование", "education"),
    Children("Дети", "children_attitude")
}
