package com.elrilia.match.update

import com.elrilia.match.data.api.ApiEnvelope
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/** Manifest endpoint; the full URL is passed per call. */
interface UpdateApi {
    @GET
    suspend fun fetchManifest(@Url url: String): ApiEnvelope<UpdateManifest>
}

object UpdateApiFactory {
    fun create(): UpdateApi = Retrofit.Builder()
        // Only a placeholder: fetchManifest always gets an absolute URL.
        .baseUrl("https://app-host.example/")
        .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(UpdateApi::class.java)
}
