/*
 * Result of removing a favorite; the removed flag defaults to true.
 */
package com.elrilia.match.data.api

data class FavoriteRemoveData(
    val removed: Boolean = true,
)
