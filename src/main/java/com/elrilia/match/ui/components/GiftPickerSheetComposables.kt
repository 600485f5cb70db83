package com.elrilia.match.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope content slots kept as single instances, so every recomposition passes the same lambda
 * objects.
 */
internal object GiftPickerSheetComposables {
    val cancelButtonLambda: @Composable RowScope.() -> Unit = { Text("Отмена") }
    val topUpButtonLambda: @Composable RowScope.() -> Unit = { Text("Пополнить") }
    val cancelButtonLambda2: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
