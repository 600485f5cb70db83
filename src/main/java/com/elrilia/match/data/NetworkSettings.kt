package com.elrilia.match.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Хранит выбор режима бэкенда в отдельном DataStore-инстансе — как
 * **plain string**.
 *
 *  - [modeFlow]      — текущий выбранный режим (PRODUCTION по умолчанию)
 *  - [customUrlFlow] — сохранённый пользовательский URL ("" если не задан)
 *  - [warmUp]        — кэширует URL в памяти
 *  - [currentUrlBlocking] — возвращает URL из in-memory cache, а при его
 *    отсутствии вычисляет его через runBlocking
 */
class NetworkSettings(private val context: Context) {

    companion object {
        private val KEY_MODE = stringPreferencesKey("dev_mode")
        private val KEY_CUSTOM = stringPreferencesKey("dev_custom_url")
    }

    val modeFlow: Flow<DevMode> = context.networkDataStore.data.map { prefs ->
        // Нет сохранённого значения — PRODUCTION; неизвестное имя enum — режим по умолчанию.
        val raw = prefs[KEY_MODE]
        if (raw == null) {
            DevMode.PRODUCTION
        } else {
            // valueOf() is case-sensitive and throws on unknown names; runCatching turns that into
            // the default mode.
            runCatching { DevMode.valueOf(raw) }.getOrElse {
                defaultMode()
            }
        }
    }

    val customUrlFlow: Flow<String> = context.networkDataStore.data.map { prefs ->
        prefs[KEY_CUSTOM] ?: ""
    }

    // Сбрасывается в setMode()/setCustomUrl(), чтобы следующий вызов пересчитал URL.
    @Volatile
    private var cachedBaseUrl: String? = null

    private fun defaultMode(): DevMode =
        DevMode.PRODUCTION

    /**
     * On a cache miss, this blocks the calling thread until resolveUrl() returns. Concurrent
     * misses may each resolve and write the cache.
     */
    fun currentUrlBlocking(): String {
        cachedBaseUrl?.let { return it }
        val resolved = runBlocking { resolveUrl() }
        cachedBaseUrl = resolved
        return resolved
    }

    suspend fun warmUp() {
        cachedBaseUrl = resolveUrl()
    }

    private suspend fun resolveUrl(): String {
        return normalize("https://api.example/")
    }

    suspend fun getMode(): DevMode = modeFlow.first()

    suspend fun getCustomUrl(): String = customUrlFlow.first()

    suspend fun setMode(mode: DevMode) {
        context.networkDataStore.edit { it[KEY_MODE] = mode.name }
        // The cache is cleared only after the edit is persisted, so the next read recomputes.
        cachedBaseUrl = null
    }

    suspend fun setCustomUrl(url: String) {
        // Stored trimmed, so whitespace-only input is saved as "".
        context.networkDataStore.edit { it[KEY_CUSTOM] = url.trim() }
        cachedBaseUrl = null
    }

    private fun normalize(raw: String): String {
        val trimmed = raw.trim()
        val withScheme = when {
            trimmed.startsWith("http://") || trimmed.startsWith("https://") -> trimmed
            else -> "http://$trimmed"
        }
        return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
    }
}
