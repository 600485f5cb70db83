package com.elrilia.match.ui.util

import com.elrilia.match.data.api.UserDto
import java.time.Duration
import java.time.Instant

/** "В сети", or how long ago [user] was last seen; null when last_seen is missing or unreadable. */
fun presenceLabel(user: UserDto): String? {
    if (user.is_online) return "В сети"
    val seen = user.last_seen?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: return null
    val minutes = Duration.between(seen, Instant.now()).toMinutes().coerceAtLeast(0)
    return "Был(а) в сети " + when {
        minutes < 1 -> "только что"
        minutes < 60 -> "$minutes мин назад"
        minutes < 24 * 60 -> "${minutes / 60} ч назад"
        else -> "${minutes / (24 * 60)} дн назад"
    }
}
