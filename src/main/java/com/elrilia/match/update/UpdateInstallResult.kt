/*
 * Install outcomes passed to UpdateInstaller.emitResult. Only Failed carries data; the others are
 * singleton objects.
 */
package com.elrilia.match.update

sealed class UpdateInstallResult {
    object Success : UpdateInstallResult()
    object NeedsUnknownSources : UpdateInstallResult()
    object PendingUserAction : UpdateInstallResult()
    data class Failed(val failure: UpdateFailure) : UpdateInstallResult()
}
