/*
 * Wraps a single UserDto under user, with no default, so it must be supplied.
 */
package com.elrilia.match.data.api

data class MeData(val user: UserDto)
