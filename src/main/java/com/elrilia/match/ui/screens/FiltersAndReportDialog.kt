/*
 * Holds the filter-apply logic used by FiltersSheet and a report dialog. applyFilters reads the
 * raw age and gender states, validates the ages, puts the bounds in order and hands one
 * ProfileFilters to the callback. ReportDialog keeps the chosen reason and any typed text in local
 * state. It passes a single reason string to onSubmit only when the Send button is enabled.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It takes the states themselves, so it reads the values current at click time, not those captured
 * at composition.
 */
fun applyFilters(
    onSearch: (ProfileFilters) -> Unit,
    minAgeInput: MutableState<String>,
    maxAgeInput: MutableState<String>,
    gender: MutableState<String?>
) {
    // Non-numeric input, or a value outside 14..120, becomes null and sets no lower bound. For
    // example, "130" or "" gives null.
    val minV = minAgeInput.value.toIntOrNull()?.takeIf { it in 14..120 }
    // Same parse and range rule as the minimum.
    val maxV = maxAgeInput.value.toIntOrNull()?.takeIf { it in 14..120 }
    // Если max < min — меняем местами.
    val minAge: Int? = when {
        // For example, min "10" is out of range and max is "30", so minV is null, which gives
        // minAge null and maxAge 30.
        minV == null -> null
        // For example, min "40" and max "25" give minAge 25 here and maxAge 40 below.
        maxV != null && minV > maxV -> maxV
        else -> minV
    }
    val maxAge: Int? = when {
        // If either bound is missing, the other passes through unchanged, so a lone maximum is
        // kept as is.
        minV == null || maxV == null -> maxV
        minV > maxV -> minV
        else -> maxV
    }
    // Gender is passed as stored, null included.
    onSearch(ProfileFilters(gender.value, minAge, maxAge))
}

private fun selectMaleGender(gender: MutableState<String?>) {
    gender.value = "male"
}

private fun selectFemaleGender(gender: MutableState<String?>) {
    gender.value = "female"
}

private fun clearGenderFilter(gender: MutableState<String?>) {
    gender.value = null
}

private fun onMinAgeInput(minAgeInput: MutableState<String>, s: String) {
    // Allows at most three digits, with no sign or spaces. The empty string passes, so the field
    // can be cleared.
    if (s.length <= 3 && s.all(Char::isDigit)) minAgeInput.value = s
}

private fun onMaxAgeInput(maxAgeInput: MutableState<String>, s: String) {
    if (s.length <= 3 && s.all(Char::isDigit)) maxAgeInput.value = s
}

@Composable
fun ReportDialog(
    targetName: String,
    onDismiss: () -> Unit,
    onSubmit: (reason: String) -> Unit
) {
    // This is null until a chip is picked. While it is null, finalReason is "" and Send stays
    // disabled.
    var selectedReason by remember { mutableStateOf<String?>(null) }
    var customReason by remember { mutableStateOf("") }
    // The last label is compared by text in finalReason, in the enabled check and in the
    // text-field condition, so it must stay identical in all four places.
    val reasons = listOf(
        "Спам или реклама",
        "Оскорбительное поведение",
        "Фейковый аккаунт",
        "Неприемлемые фото",
        "Другое"
    )
    // Send is enabled only with a non-blank reason, and with Другое only once text is typed. For
    // example, choosing Другое with blank text gives finalReason "Другое", which is non-blank, but
    // the second clause keeps the button disabled.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val finalReason = when {
                // Only "Другое" with typed text gets the prefix. Otherwise this is the chosen
                // label, or "" when nothing is chosen.
                selectedReason == "Другое" && customReason.isNotBlank() -> "Другое: $customReason"
                else -> selectedReason ?: ""
            }
            TextButton(
                onClick = { onSubmit(finalReason) },
                enabled = finalReason.isNotBlank() && (selectedReason != "Другое" || customReason.isNotBlank())
            ) { Text("Отправить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        icon = { Icon(Icons.Filled.Warning, contentDescription = null) },
        title = { Text("Пожаловаться на $targetName") },
        text = {
            Column {
                Text(
                    "Выберите причину или опишите её сами.",
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(12.dp))
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    reasons.forEach { r ->
                        val onChipClick = remember(r) { { selectedReason = r } }
                        // The chosen chip is found by string equality and drawn with the primary
                        // container color. The others use the default colors.
                        AssistChip(
                            onClick = onChipClick,
                            label = { Text(r) },
                            colors = if (selectedReason == r) {
                                AssistChipDefaults.assistChipColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer
                                )
                            } else {
                                AssistChipDefaults.assistChipColors()
                            }
                        )
                    }
                }
                // Typed text stays in state after switching to another reason, but it is only
                // submitted with "Другое".
                if (selectedReason == "Другое") {
                    Spacer(Modifier.height(8.dp))
                    // Whitespace-only text counts as blank, so it neither enables Send nor gets
                    // the Другое: prefix.
                    OutlinedTextField(
                        value = customReason,
                        onValueChange = { customReason = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Опишите причину") },
                        minLines = 2
                    )
                }
            }
        }
    )
}
