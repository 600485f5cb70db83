/*
 * Holds a like outcome whose fields all default: not matched, no ids, flags false.
 */
package com.elrilia.match.data.api

data class LikeData(
    val matched: Boolean = false,
    val match_id: Int? = null,
    val remaining: Int? = null,
    val already: Boolean = false,
    val limit_reached: Boolean = false
)
