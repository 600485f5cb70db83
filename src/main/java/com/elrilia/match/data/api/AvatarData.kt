/*
 * Pairs a required avatar string with a required, non-null UserDto.
 */
package com.elrilia.match.data.api

data class AvatarData(
    val avatar: String,
    val user: UserDto
)
