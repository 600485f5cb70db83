/*
 * Wraps a list of users, empty when none is supplied.
 */
package com.elrilia.match.data.api

data class ProfilesData(
    val profiles: List<UserDto> = emptyList()
)
