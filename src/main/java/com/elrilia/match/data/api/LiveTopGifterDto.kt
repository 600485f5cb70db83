/*
 * One ranked gifter entry; every field has a default, so partial records still construct.
 */
package com.elrilia.match.data.api

data class LiveTopGifterDto(
    val rank: Int = 0,
    val user_id: Int = 0,
    val username: String = "",
    val avatar: String? = null,
    val total_amount: Int = 0,
    val gift_count: Int = 0,
)
