package com.elrilia.match.ui.screens

import com.elrilia.match.data.Repository

// Requests a single-item page only to read the total count; null on failure.
internal suspend fun loadMatchesCount(repo: Repository): Int? =
    runCatching { repo.matches(1, 1).pagination.total }.getOrNull()
