package com.elrilia.match.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Top-level delegate keeps a single DataStore per file; two instances on one file fail.
 */
internal val Context.networkDataStore: DataStore<Preferences> by preferencesDataStore(name = "dev_network_prefs")
