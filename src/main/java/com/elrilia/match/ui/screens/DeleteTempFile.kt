/*
 * Deletes a temporary file, ignoring both its result and any exception.
 */
package com.elrilia.match.ui.screens

import java.io.File

internal fun deleteTempFile(file: File) {
    runCatching { file.delete() }
}
