/*
 * Shows a modal dialog for editing profile filters: a three-way gender choice and a minimum and
 * maximum age. Edits live in local Compose state seeded from the incoming ProfileFilters, so
 * nothing leaves the dialog until Apply hands the three state holders to applyFilters together
 * with onApply. Reset and dismissal go straight to the caller's callbacks, and their handlers here
 * do not change the local fields. AgeField is a thin text field used for both age inputs, and the
 * digit filtering and two-character limit are applied by FiltersSheet's change handlers, not
 * inside the field.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeTextStyles

// Поле возраста: только цифры, подсказка вместо пустого значения.
@Composable
fun AgeField(value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) {
    // The Number keyboard type only asks the soft keyboard for a numeric layout, so pasted or
    // hardware-typed text still reaches onValueChange as is. That is why FiltersSheet filters the
    // text in its own handlers.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(placeholder, color = LuxePalette.textMuted) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

/**
 * Filters dialog, backed by ProfileFilters.
 */
@Composable
fun FiltersSheet(
    filters: ProfileFilters,
    onDismiss: () -> Unit,
    onApply: (ProfileFilters) -> Unit,
    onReset: () -> Unit,
) {
    // Only "male" and "female" are kept; anything else means "Everyone"
    val initialGender = run {
        // The comparison is exact and case-sensitive, so a stored "Male" or "other" becomes null
        // and the Everyone chip starts selected.
        val g = filters.gender
        if (g == "male" || g == "female") g else null
    }
    // remember has no key, so these holders are seeded from filters only on first composition, and
    // a new filters value passed while the dialog stays open does not reset the fields. The holder
    // objects are kept as named values so Apply can hand them to applyFilters, while the
    // by-delegates give the UI plain read and write access.
    val genderState = remember { mutableStateOf(initialGender) }
    var gender by genderState
    // A null bound becomes an empty string so the field shows its placeholder. For example, minAge
    // 25 starts as "25", while a null minAge starts empty with "18" shown only as a hint.
    val minAgeState = remember { mutableStateOf(filters.minAge?.toString() ?: "") }
    var minAge by minAgeState
    val maxAgeState = remember { mutableStateOf(filters.maxAge?.toString() ?: "") }
    var maxAge by maxAgeState

    // A back press or a tap outside calls onDismiss without passing the edits anywhere.
    // usePlatformDefaultWidth set to false lets the card's fillMaxWidth span the window instead of
    // the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = LuxePalette.surface1),
            border = BorderStroke(1.dp, LuxePalette.border),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Padding comes after fillMaxWidth, so the 22dp inset sits inside the full-width card
            // rather than narrowing it.
            Column(Modifier.fillMaxWidth().padding(22.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Filters",
                        style = MaterialTheme.typography.headlineSmall.copy(fontFamily = FontFamily.Serif, fontWeight = FontWeight.Normal),
                        color = LuxePalette.textPrimary,
                    )
                    // Reset only calls onReset, and this handler leaves the local gender and age
                    // fields unchanged.
                    TextButton(onClick = onReset) {
                        Text("Reset", color = LuxePalette.textMuted, style = MaterialTheme.typography.bodySmall)
                    }
                }
                Spacer(Modifier.size(18.dp))

                // Gender
                Text("Looking for", style = LuxeTextStyles.sectionLabel, color = LuxePalette.textMuted)
                Spacer(Modifier.size(8.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The null key pairs with a null gender, so Everyone is active exactly when
                    // gender is null. Clicking a chip only sets gender, and the row then
                    // recomposes with the new highlight.
                    listOf("male" to "Men", "female" to "Women", null to "Everyone").forEach { (g, label) ->
                        val active = gender == g
                        // Modifier order matters here. clip comes before background and clickable,
                        // so both the fill and the ripple are rounded, and padding comes after
                        // clickable, so the whole padded pill is tappable. weight(1f) gives the
                        // three chips equal widths.
                        Box(
                            Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(50))
                                .background(if (active) LuxePalette.pinkGlow else LuxePalette.border)
                                .border(1.dp, if (active) LuxePalette.textPrimary else LuxePalette.border, RoundedCornerShape(50))
                                .clickable { gender = g }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                label,
                                style = MaterialTheme.typography.bodySmall,
                                color = LuxePalette.textPrimary,
                                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                            )
                        }
                    }
                }

                Spacer(Modifier.size(16.dp))
                Text("Age range", style = LuxeTextStyles.sectionLabel, color = LuxePalette.textMuted)
                Spacer(Modifier.size(8.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AgeField(
                        value = minAge,
                        onValueChange = { v -> minAge = v.filter { it.isDigit() }.take(2) },
                        placeholder = "18",
                        modifier = Modifier.weight(1f),
                    )
                    Text("–", color = LuxePalette.textMuted)
                    AgeField(
                        value = maxAge,
                        onValueChange = { v -> maxAge = v.filter { it.isDigit() }.take(2) },
                        placeholder = "35",
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(Modifier.size(20.dp))
                // onClick passes the state holders rather than their current values, so
                // applyFilters reads whatever the fields hold at the moment of the click.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // An empty field, or an age outside 14..120, leaves that bound open, and a
                    // reversed range is swapped. The gender sent is exactly the chip selected, with
                    // null meaning "Everyone".
                    Button(
                        onClick = { applyFilters(onApply, minAgeState, maxAgeState, genderState) },
                        modifier = Modifier.weight(1f).height(46.dp),
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LuxePalette.gold,
                            contentColor = LuxePalette.textOnGold,
                        ),
                        contentPadding = PaddingValues(0.dp),
                    ) { Text("Apply", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}
