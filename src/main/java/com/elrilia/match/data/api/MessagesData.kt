/*
 * A page of messages with a blocked flag; every field has a default.
 */
package com.elrilia.match.data.api

data class MessagesData(
    val items: List<MessageDto> = emptyList(),
    val pagination: PageMeta = PageMeta(),
    val is_blocked: Boolean = false,
)
