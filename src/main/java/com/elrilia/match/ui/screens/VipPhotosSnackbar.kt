/*
 * Shows a fixed message about VIP-only photos; being internal, it is callable only within this
 * module.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showVipPhotosSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Дополнительные фото доступны только у VIP-профиля")
}
