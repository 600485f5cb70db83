package com.elrilia.match.data.api

/**
 * The stored message as the server saved it, with its id and status.
 */
data class SendMessageData(val message: MessageDto)
