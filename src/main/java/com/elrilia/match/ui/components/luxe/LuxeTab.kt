/*
 * Defines five tab destinations, each pairing a navigation route string with a display label and
 * an icon. fromRoute maps a route string back to its tab.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.ui.graphics.vector.ImageVector

enum class LuxeTab(
    val route: String,
    val label: String,
    val icon: ImageVector
) {
    Home(
        route = "home",
        label = "Home",
        icon = Icons.Filled.Home
    ),
    Matches(
        route = "matches",
        label = "Matches",
        icon = Icons.Filled.Favorite
    ),
    Live(
        route = "live",
        label = "Live",
        icon = Icons.Filled.Videocam
    ),
    /**
     * The route is chat_list while the label is Chat, so lookups must use the route and not the
     * label.
     */
    ChatList(
        route = "chat_list",
        label = "Chat",
        icon = Icons.AutoMirrored.Filled.Chat
    ),
    Profile(
        route = "profile",
        label = "Profile",
        icon = Icons.Filled.Person
    );

    companion object {
        /** All tabs in declaration order. */
        val all: List<LuxeTab>
            get() = values().toList()

        /**
         * This needs an exact route match. It returns null for a null route or for any string no
         * tab uses, such as "chat".
         */
        fun fromRoute(route: String?): LuxeTab? = values().find { it.route == route }
    }
}
