package com.elrilia.match.data.api

import com.google.gson.annotations.SerializedName

/**
 * A null clientMsgId is sent as null; the server echoes it back so the pending message can be found.
 */
data class SendMessageRequest(
    @SerializedName("to_user_id") val toUserId: Int,
    val text: String,
    @SerializedName("client_msg_id") val clientMsgId: String? = null,
)
