/*
 * Boost result whose user and boost_until are both nullable and default to null.
 */
package com.elrilia.match.data.api

data class BoostData(
    val user: UserDto? = null,
    val boost_until: String? = null
)
