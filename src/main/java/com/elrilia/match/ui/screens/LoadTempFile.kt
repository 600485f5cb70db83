/*
 * Suspends while handing context and uri to uriToTempFile, returning its File.
 */
package com.elrilia.match.ui.screens

import android.content.Context
import android.net.Uri
import java.io.File

internal suspend fun loadTempFile(
    context: Context,
    uri: Uri,
): File = uriToTempFile(context, uri)
