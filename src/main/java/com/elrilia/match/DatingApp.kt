package com.elrilia.match

import android.app.Application
import com.elrilia.match.data.NetworkSettings
import com.elrilia.match.data.Repository
import com.elrilia.match.data.SocketManager
import com.elrilia.match.data.TokenStore
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.events.UnreadStore
import com.elrilia.match.runtime.RuntimeConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Holds the app-wide singletons: token and network settings, the API repository and the socket. */
class DatingApp : Application() {
    val tokenStore by lazy { TokenStore(this) }
    val networkSettings by lazy { NetworkSettings(this) }
    val repository by lazy { Repository(RetrofitClient.api, tokenStore) }
    val socketManager by lazy { SocketManager(tokenStore, networkSettings) }
    val runtimeConfigStore: RuntimeConfigStore get() = RuntimeConfigStore.get(this)

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        instance = this
        RetrofitClient.init(networkSettings, tokenStore)
        appScope.launch { networkSettings.warmUp() }
    }

    /** Loads the signed-in user once so screens can tell their own messages; errors are ignored. */
    suspend fun ensureMyIdCached() {
        if (tokenStore.cachedUser() == null) runCatching { tokenStore.cacheUser(repository.me()) }
    }

    /** Refreshes the unread counts by peer; a failed request leaves the old counts. */
    suspend fun syncUnreadFromServer() {
        runCatching { repository.unread() }.onSuccess { UnreadStore.replaceAll(it.by_peer) }
    }

    companion object {
        lateinit var instance: DatingApp
            private set
    }
}
