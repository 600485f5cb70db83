package com.elrilia.match.data.api

// ─── Likes ────────────────────────────────────────────────────────────────────

data class LikeRequest(val to_user_id: Int)
