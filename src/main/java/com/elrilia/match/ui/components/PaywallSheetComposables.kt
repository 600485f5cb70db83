/*
 * Stores two RowScope composable lambdas, each drawing one fixed text, for passing as button
 * content slots.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object PaywallSheetComposables {
    val laterLabel: @Composable RowScope.() -> Unit = {
        Text("Позже")
    }
    val topUpBalanceLabel: @Composable RowScope.() -> Unit = {
        Text("Пополнить баланс")
    }
}
