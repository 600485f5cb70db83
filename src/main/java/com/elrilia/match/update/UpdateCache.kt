/*
 * Keeps one downloaded APK on record in private shared preferences: its version code, file name
 * and byte length. The record resolves back to a file in the app's external "updates" directory.
 * save writes the record. readyFor returns the file only when the stored version matches and the
 * file still has the recorded length. clearIfVersionAtMost deletes the file and the record once
 * the given version has reached the cached one. Only the name is stored, so the file must sit in
 * that "updates" directory for the other methods to find it.
 */
package com.elrilia.match.update

import android.content.Context
import android.util.Log
import java.io.File

object UpdateCache {
    private const val TAG = "UpdateCache"
    private const val PREFS = "update_cache"
    private const val KEY_VERSION = "version_code"
    private const val KEY_FILE = "file_name"
    private const val KEY_SIZE = "size_bytes"

    /**
     * The length is read when save is called, so saving before the download finishes records a
     * short size, and readyFor will later return null for the full file.
     */
    fun save(context: Context, versionCode: Int, file: File) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt(KEY_VERSION, versionCode)
            .putString(KEY_FILE, file.name)
            .putLong(KEY_SIZE, file.length())
            .apply()
        Log.d(TAG, "saved: v=$versionCode file=${file.name} size=${file.length()}")
    }

    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().clear().apply()
    }

    /** Deletes the cached APK and clears its record when the cached version is at most [versionCode]. */
    fun clearIfVersionAtMost(context: Context, versionCode: Int) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cachedVersion = prefs.getInt(KEY_VERSION, -1)
        // A missing record reads as -1 and is left alone. For example, cached 58 with current 58
        // clears, while cached 59 with current 58 keeps the file.
        if (cachedVersion >= 0 && cachedVersion <= versionCode) {
            val name = prefs.getString(KEY_FILE, null)
            if (!name.isNullOrBlank()) {
                val dir = File(context.getExternalFilesDir(null), "updates")
                val cachedFile = File(dir, name)
                runCatching { if (cachedFile.exists()) cachedFile.delete() }
                    .onFailure { e -> Log.w(TAG, "clearIfVersionAtMost: failed to delete ${cachedFile.absolutePath}", e) }
            }
            // The record is cleared even when the name is blank or the delete threw, so readyFor
            // returns null afterwards either way.
            prefs.edit().clear().apply()
            Log.d(TAG, "cleared stale cache v=$cachedVersion <= current=$versionCode")
        }
    }

    /** Returns the cached APK file if it corresponds to [versionCode] AND is non-empty + matches size. */
    fun readyFor(context: Context, versionCode: Int): File? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cachedVersion = prefs.getInt(KEY_VERSION, -1)
        if (cachedVersion != versionCode) return null
        val name = prefs.getString(KEY_FILE, null) ?: return null
        val expectedSize = prefs.getLong(KEY_SIZE, 0L)
        val dir = File(context.getExternalFilesDir(null), "updates")
        val file = File(dir, name)
        // A stored size of 0 or less skips the length comparison, but the file must still be
        // non-empty. For example, expected 1000 with a 998-byte file returns null.
        if (file.exists() && file.length() > 0L && (expectedSize <= 0L || file.length() == expectedSize)) {
            return file
        }
        Log.d(TAG, "readyFor: stale cache, file missing or size mismatch")
        return null
    }
}
