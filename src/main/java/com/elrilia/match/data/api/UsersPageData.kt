/*
 * One page of users with its pagination; both default to empty values.
 */
package com.elrilia.match.data.api

data class UsersPageData(
    val items: List<UserDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
)
