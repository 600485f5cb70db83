/*
 * Pairs an optional user record with an optional VIP end-time string.
 */
package com.elrilia.match.data.api

data class VipData(
    val user: UserDto? = null,
    val vip_until: String? = null
)
