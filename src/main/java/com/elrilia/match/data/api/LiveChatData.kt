/*
 * Wraps exactly one LiveChatMessageDto, which has no default and must be given.
 */
package com.elrilia.match.data.api

data class LiveChatData(val message: LiveChatMessageDto)
