package com.elrilia.match.data.api

// ─── Live (LiveKit) ───────────────────────────────────────────────────────────
data class LiveActiveData(val items: List<LiveSessionDto> = emptyList())
