/*
 * One favorite entry, with a required user and an optional id and creation timestamp.
 */
package com.elrilia.match.data.api

data class FavoriteDto(
    val id: Int? = null,
    val created_at: String? = null,
    val user: UserDto,
)
