/*
 * Holds a stored back-arrow icon lambda. The auto-mirrored arrow flips in right-to-left layouts
 * and carries a spoken label.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object WalletHistoryScreenComposables {
    internal val backIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }
}
