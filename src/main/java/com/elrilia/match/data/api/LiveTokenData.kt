/*
 * Pairs a live session with its livekit_url, an optional token and a publish flag.
 */
package com.elrilia.match.data.api

/**
 * By default, token is null and can_publish is false.
 */
data class LiveTokenData(
    val session: LiveSessionDto,
    val livekit_url: String = "",
    val token: String? = null,
    val can_publish: Boolean = false,
)
