package com.elrilia.match.data.api

data class MessageReportRequest(val reason: String)
