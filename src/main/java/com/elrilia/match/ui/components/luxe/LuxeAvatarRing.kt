/*
 * Picks which gradient, if any, LuxeAvatar draws around the picture.
 */
package com.elrilia.match.ui.components.luxe

enum class LuxeAvatarRing {
    None,
    Pink,
    Gold,
    Live
}
