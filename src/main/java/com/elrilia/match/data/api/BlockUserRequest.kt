/*
 * Wraps the single required integer user_id for a block request.
 */
package com.elrilia.match.data.api

data class BlockUserRequest(
    val user_id: Int
)
