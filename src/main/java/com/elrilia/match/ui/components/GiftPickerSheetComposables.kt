/*
 * Holds reusable button-content lambdas, each a RowScope composable that draws one fixed text
 * label.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object GiftPickerSheetComposables {
    val cancelLabel: @Composable RowScope.() -> Unit = { Text("Отмена") }
    val topUpLabel: @Composable RowScope.() -> Unit = { Text("Пополнить") }
    val shortageCancelLabel: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
