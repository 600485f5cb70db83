/*
 * Reports a block action on a user id, with already defaulting to false.
 */
package com.elrilia.match.data.api

data class BlockActionData(
    val user_id: Int,
    val already: Boolean = false
)
