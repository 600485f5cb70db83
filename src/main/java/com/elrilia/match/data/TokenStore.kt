/*
 * Keeps a JWT in SharedPreferences, encrypted with an AES/GCM key held in the Android Keystore,
 * and mirrors it in an in-memory cache and a StateFlow. Reads go through loadToken under a shared
 * lock. It falls back to a legacy DataStore entry, decrypts the value or accepts it as plaintext,
 * rewrites plaintext in encrypted form and then removes the legacy copy. save and clear update
 * storage, cache and flow together under the same lock. Until a first load, save or clear sets
 * tokenLoaded, peek returns null and getBlocking reads storage.
 */
package com.elrilia.match.data

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.elrilia.match.data.api.UserDto
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Legacy store, read only when the SharedPreferences entry is missing or blank; save, clear and
 * any load that found a stored value remove its token.
 */
private val Context.legacyDataStore: DataStore<Preferences> by preferencesDataStore(name = "dating_prefs")

class TokenStore(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // JWT token state - in-memory first for instant access
    @Volatile private var cachedToken: String? = null
    // Once true it never goes back to false, so getBlocking and peek return cachedToken, even when
    // null, without reading storage again.
    @Volatile private var tokenLoaded = false
    private val _tokenFlow = MutableStateFlow<String?>(null)
    val tokenFlow: Flow<String?> = _tokenFlow.asStateFlow()
    // The signed-in user, kept in memory only; cleared with the token.
    @Volatile private var user: UserDto? = null
    // Serialises loads with saves and clears.
    private val lock = Any()

    fun cachedUser(): UserDto? = user

    fun cacheUser(u: UserDto) {
        user = u
    }

    suspend fun save(token: String) {
        // Encryption runs before taking the lock; on the first save it may also create the
        // Keystore key.
        val encrypted = encryptToken(token)
        // The lock keeps a load running on another thread from writing back the token it read.
        synchronized(lock) {
            prefs.edit().putString(TOKEN_KEY, encrypted).apply()
            cachedToken = token
            tokenLoaded = true
            _tokenFlow.value = token
        }
        // clearLegacyStore suspends, and Kotlin does not allow a suspension point inside a
        // synchronized block, so it runs after the lock is released.
        clearLegacyStore()
    }

    suspend fun clear() {
        // The legacy copy goes first, so no load after the lock below can read it back.
        clearLegacyStore()
        synchronized(lock) {
            prefs.edit().remove(TOKEN_KEY).apply()
            user = null
            cachedToken = null
            // Marking the token as loaded makes later cached reads return null instead of
            // reloading from storage.
            tokenLoaded = true
            _tokenFlow.value = null
        }
    }

    suspend fun get(): String? {
        return loadToken(refreshFlow = true)
    }

    // Unlike get, which rereads storage every time, this loads only while nothing has been loaded
    // yet.
    suspend fun warmUp() {
        if (!tokenLoaded) {
            loadToken(refreshFlow = true)
        }
    }

    /**
     * Synchronous token retrieval; served from the cache once loaded, otherwise read from storage.
     */
    fun getBlocking(): String? {
        // Return cached immediately if available
        return if (tokenLoaded) cachedToken else loadToken(refreshFlow = true)
    }

    /**
     * Non-blocking peek at the cached token; null until the token has been loaded.
     */
    fun peek(): String? = if (tokenLoaded) cachedToken else null

    // Blocks the calling thread, because the legacy DataStore read and cleanup run through
    // runBlocking while the lock is held. A blank SharedPreferences value counts as missing, so
    // the legacy key is checked next.
    private fun loadToken(refreshFlow: Boolean): String? = synchronized(lock) {
        val encryptedOrLegacyPlain = prefs.getString(TOKEN_KEY, null)
            ?.takeIf { it.isNotBlank() }
            ?: runBlocking {
                context.legacyDataStore.data
                    .first()[LEGACY_TOKEN_KEY]
                    ?.takeIf { it.isNotBlank() }
            }

        val decrypted = readStoredToken(encryptedOrLegacyPlain)
        // A value was stored but readStoredToken returned null, for example after a Base64, length
        // or GCM tag failure. Every copy is removed so later loads do not retry it.
        if (!encryptedOrLegacyPlain.isNullOrBlank() && decrypted == null) {
            // Drop a stored token that can no longer be decrypted.
            prefs.edit().remove(TOKEN_KEY).apply()
            runCatching { runBlocking { clearLegacyStore() } }
            cachedToken = null
            tokenLoaded = true
            if (refreshFlow) {
                _tokenFlow.value = null
            }
            return@synchronized null
        }

        // Migrate already-persisted plaintext tokens to encrypted format.
        if (!encryptedOrLegacyPlain.isNullOrBlank() && !encryptedOrLegacyPlain.startsWith(ENCRYPTED_PREFIX) && decrypted != null) {
            prefs.edit().putString(TOKEN_KEY, encryptToken(decrypted)).apply()
        } else if (!encryptedOrLegacyPlain.isNullOrBlank() && decrypted != null) {
            // An already encrypted value may have come from the legacy store while
            // SharedPreferences is empty; in that case it is copied over unchanged.
            val current = prefs.getString(TOKEN_KEY, null)
            if (current.isNullOrBlank()) {
                prefs.edit().putString(TOKEN_KEY, encryptedOrLegacyPlain).apply()
            }
        }

        if (!encryptedOrLegacyPlain.isNullOrBlank()) {
            // Any failure while clearing the legacy copy is swallowed so the load still returns
            // the token.
            runCatching { runBlocking { clearLegacyStore() } }
        }

        cachedToken = decrypted
        tokenLoaded = true
        if (refreshFlow) {
            _tokenFlow.value = decrypted
        }
        decrypted
    }

    // A value without the prefix is treated as plaintext and returned as is. A decryption failure
    // is logged and turned into null.
    private fun readStoredToken(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        if (!raw.startsWith(ENCRYPTED_PREFIX)) return raw
        return runCatching { decryptToken(raw.removePrefix(ENCRYPTED_PREFIX)) }
            .onFailure { Log.w(TAG, "Failed to decrypt stored token: ${it.message}") }
            .getOrNull()
    }

    // Stored layout: prefix + Base64(IV + ciphertext with its GCM tag). The cipher picks a fresh
    // IV on each call because the key requires randomized encryption.
    private fun encryptToken(token: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
        val encrypted = cipher.doFinal(token.toByteArray(StandardCharsets.UTF_8))
        val packed = cipher.iv + encrypted
        return ENCRYPTED_PREFIX + Base64.encodeToString(packed, Base64.NO_WRAP)
    }

    private fun decryptToken(payloadBase64: String): String {
        val packed = Base64.decode(payloadBase64, Base64.NO_WRAP)
        // The IV must be followed by at least one byte. Any IllegalArgumentException thrown here
        // is caught by readStoredToken.
        require(packed.size > GCM_IV_SIZE) { "Encrypted token payload is too short" }
        val iv = packed.copyOfRange(0, GCM_IV_SIZE)
        val encrypted = packed.copyOfRange(GCM_IV_SIZE, packed.size)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // A 128-bit tag length is used to check the tag appended at encryption.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), GCMParameterSpec(128, iv))
        return String(cipher.doFinal(encrypted), StandardCharsets.UTF_8)
    }

    // The key is looked up on every call and generated only when no entry exists under KEY_ALIAS.
    private fun getOrCreateSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val existing = keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry
        if (existing != null) {
            return existing.secretKey
        }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val keySpec = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .setUserAuthenticationRequired(false)
            .build()
        keyGenerator.init(keySpec)
        return keyGenerator.generateKey()
    }

    private suspend fun clearLegacyStore() {
        context.legacyDataStore.edit { prefs ->
            prefs.remove(LEGACY_TOKEN_KEY)
        }
    }

    companion object {
        private val LEGACY_TOKEN_KEY = stringPreferencesKey("jwt_token")
        private const val PREFS = "dating_secure_prefs"
        private const val TOKEN_KEY = "jwt_token"
        private const val KEY_ALIAS = "luxe_match.jwt_token"
        /**
         * This prefix is what tells encrypted values apart from legacy plaintext. Changing it
         * would make existing encrypted values be read as plaintext tokens.
         */
        private const val ENCRYPTED_PREFIX = "enc_v1:"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * Length of the GCM IV that decryptToken splits off the front of the payload.
         */
        private const val GCM_IV_SIZE = 12
        private const val TAG = "TokenStore"
    }
}
