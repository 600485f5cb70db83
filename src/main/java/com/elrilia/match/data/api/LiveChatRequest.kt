package com.elrilia.match.data.api

data class LiveChatRequest(val text: String)
