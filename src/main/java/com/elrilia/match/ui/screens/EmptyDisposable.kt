/*
 * Compose effect cleanup whose dispose does nothing at all.
 */
package com.elrilia.match.ui.screens

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposable : DisposableEffectResult {
                override fun dispose() = Unit
            }
