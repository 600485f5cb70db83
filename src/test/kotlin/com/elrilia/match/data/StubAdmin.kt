package com.elrilia.match.data

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Admin calls of the stub backend (stubs/backend), which the JVM reaches as https://api.example. */
object StubAdmin {
    private val http = OkHttpClient()

    fun post(path: String, json: String = "{}"): String =
        http.newCall(
            Request.Builder().url("https://api.example/admin/$path")
                .post(json.toRequestBody("application/json".toMediaType())).build(),
        ).execute().use { it.body!!.string() }

    fun reset() = post("reset")
}
