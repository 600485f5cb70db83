/*
 * Disposal result that clears FLAG_KEEP_SCREEN_ON from the window when Compose disposes the
 * effect. A null window is skipped.
 */
package com.elrilia.match.ui.screens

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

internal class KeepScreenOnDisposable(private val window: Window?) :
    DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
