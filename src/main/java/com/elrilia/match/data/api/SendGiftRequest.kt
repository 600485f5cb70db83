package com.elrilia.match.data.api

import com.google.gson.annotations.SerializedName

data class SendGiftRequest(
    @SerializedName("receiver_id") val receiverId: Int,
    @SerializedName("gift_id") val giftId: Int,
)
