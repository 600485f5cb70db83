package com.elrilia.match.data.api

import com.elrilia.match.data.NetworkSettings
import com.elrilia.match.data.TokenStore
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiService on the base URL from NetworkSettings and resolves the server's relative
 * media paths ("/media/...") against the same URL.
 */
object RetrofitClient {
    private lateinit var networkSettings: NetworkSettings
    lateinit var api: ApiService
        private set

    fun init(settings: NetworkSettings, tokenStore: TokenStore) {
        networkSettings = settings
        val client = OkHttpClient.Builder()
            // The token is read on every call, so a login or logout applies to the next request.
            .addInterceptor { chain ->
                val token = tokenStore.getBlocking()
                val request = chain.request().newBuilder()
                if (!token.isNullOrBlank()) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }
            .build()
        // Nulls are serialized, so a profile field set to null is sent and cleared on the server.
        val gson = GsonBuilder().serializeNulls().create()
        api = Retrofit.Builder()
            .baseUrl(settings.currentUrlBlocking())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }

    /** Null for a missing or blank path; absolute URLs are returned unchanged. */
    fun absoluteUrl(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        return networkSettings.currentUrlBlocking().trimEnd('/') + "/" + path.trimStart('/')
    }
}
