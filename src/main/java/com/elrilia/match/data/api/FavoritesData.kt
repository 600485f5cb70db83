/*
 * Page of favorites; items default to an empty list and pagination to a default PageMeta.
 */
package com.elrilia.match.data.api

data class FavoritesData(
    val items: List<FavoriteDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
)
