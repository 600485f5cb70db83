/*
 * Sums up likes, defaulting to zero count, locked, and no preview user.
 */
package com.elrilia.match.data.api

data class LikesSummaryData(
    val count: Int = 0,
    val locked: Boolean = true,
    val preview_user: UserDto? = null,
)
