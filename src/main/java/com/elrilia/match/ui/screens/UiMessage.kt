package com.elrilia.match.ui.screens

import com.elrilia.match.data.api.MessageDto

/**
 * Defaults treat a message as already sent and shown; pending marks a delete in flight.
 */
data class UiMessage(val msg: MessageDto, val status: SendStatus = SendStatus.SENT, val hidden: Boolean = false, val pending: Boolean = false)
