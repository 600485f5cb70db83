/*
 * Draws the favorite at a given index as a FavoriteCard whose click passes that same FavoriteDto
 * to onClick.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.elrilia.match.data.api.FavoriteDto

class FavoritesStripItem(val items: List<FavoriteDto>, val onClick: (FavoriteDto) -> Unit) :
        @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, since the lookup is direct.
        items[index].let {
              FavoriteCard(fav = it, onClick = {
                    onClick(it)
                  })
            }
    }
}
