/*
 * Holds a page of blocked users, defaulting to an empty list and a default PageMeta.
 */
package com.elrilia.match.data.api

data class BlockedUsersData(
    val items: List<BlockedUserDto> = emptyList(),
    val pagination: PageMeta = PageMeta()
)
