package com.elrilia.match.ui.screens

import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.ChatStatsData

// Any failure yields null instead of propagating.
internal suspend fun loadChatStats(repo: Repository): ChatStatsData? =
    runCatching { repo.chatStats() }.getOrNull()
