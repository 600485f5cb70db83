package com.elrilia.match

// Cached token if present, otherwise read it from the store directly.
suspend fun initialToken(app: DatingApp): String? =
    app.tokenStore.peek()
        ?: app.tokenStore.getBlocking()
