/*
 * Maps a list index to contentType applied to the FavoriteDto at that position.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.FavoriteDto

class FavoritesStripItemContentType(val contentType: (FavoriteDto) -> Any?, val items: List<FavoriteDto>) :
        (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
