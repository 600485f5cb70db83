/*
 * Maps a list index to the key computed from that position's FavoriteDto.
 */
package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.FavoriteDto

class FavoritesStripItemKey(val key: (FavoriteDto) -> Any, val items: List<FavoriteDto>) :
        (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
