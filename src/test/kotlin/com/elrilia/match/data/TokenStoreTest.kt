/*
 * Checks the token store against the raw shared preferences "dating_secure_prefs" and an older
 * preferences DataStore. Tokens are written with an enc_v1: prefix and never in plain text, and
 * unreadable ones are removed. Plain and DataStore tokens move into the encrypted preferences, and
 * a clear() racing a load leaves nothing behind.
 */
package com.elrilia.match.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.elrilia.match.stubs.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = context.getSharedPreferences("dating_secure_prefs", Context.MODE_PRIVATE)
    private val key = stringPreferencesKey("jwt_token")

    /**
     * getLegacyDataStore is a top-level member of TokenStore.kt, so the test reaches it through
     * the TokenStoreKt class by reflection to write old-style tokens.
     */
    @Suppress("UNCHECKED_CAST")
    private val legacy = Class.forName("com.elrilia.match.data.TokenStoreKt")
        .getDeclaredMethod("getLegacyDataStore", Context::class.java)
        .apply { isAccessible = true }.invoke(null, context) as DataStore<Preferences>

    @Before
    fun setUp() = AndroidKeyStoreStub.install()

    @Test
    fun tokenIsStoredEncryptedAndReadBackByANewStore() = runBlocking {
        TokenStore(context).save("jwt-secret")
        val stored = prefs.getString("jwt_token", null)!!
        assertTrue(stored.startsWith("enc_v1:"))
        assertFalse(stored.contains("jwt-secret"))
        assertEquals("jwt-secret", TokenStore(context).get())
        // A value that no longer decrypts is dropped.
        prefs.edit().putString("jwt_token", "enc_v1:AAAA").commit()
        assertNull(TokenStore(context).get())
        assertNull(prefs.getString("jwt_token", null))
    }

    @Test
    fun plaintextTokensAreMigratedToEncryptedPrefs() = runBlocking {
        prefs.edit().putString("jwt_token", "plain-token").commit()
        assertEquals("plain-token", TokenStore(context).get())
        assertTrue(prefs.getString("jwt_token", null)!!.startsWith("enc_v1:"))

        prefs.edit().clear().commit()
        // With the preferences emptied, the token lives only in the DataStore. Reading it moves it
        // into the encrypted preferences and deletes it from the DataStore.
        legacy.edit { it[key] = "legacy-token" }
        assertEquals("legacy-token", TokenStore(context).get())
        assertTrue(prefs.getString("jwt_token", null)!!.startsWith("enc_v1:"))
        assertNull(legacy.data.first()[key])
        assertEquals("legacy-token", TokenStore(context).get())
    }

    @Test
    fun aLogoutDuringALoadLeavesNoToken() = runBlocking {
        // Repeated five times because the order of the background getBlocking and clear varies
        // between runs. Whichever goes first, neither peek() nor the preferences may hold a token
        // afterwards.
        repeat(5) {
            legacy.edit { it[key] = "old-token" }
            val store = TokenStore(context)
            val load = thread { store.getBlocking() }
            store.clear()
            load.join()
            assertNull(store.peek())
            assertNull(prefs.getString("jwt_token", null))
        }
    }
}
