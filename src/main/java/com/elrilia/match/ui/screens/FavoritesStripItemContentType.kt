package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.FavoriteDto

/**
 * Looks up the item at the index and asks contentType for it.
 */
class FavoritesStripItemContentType(val contentType: (FavoriteDto) -> Any?, val items: List<FavoriteDto>) :
        (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
