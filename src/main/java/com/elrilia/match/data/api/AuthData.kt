/*
 * Payload of a successful login or registration: the issued token plus the user record.
 */
package com.elrilia.match.data.api

data class AuthData(
    val token: String,
    val user: UserDto
)
