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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Filters dialog, backed by ProfileFilters.
 */
@Composable
private fun FiltersSheet(
    filters: ProfileFilters,
    onDismiss: () -> Unit,
    onApply: (ProfileFilters) -> Unit,
    onReset: () -> Unit,
) {
    // Only "male" and "female" are kept; anything else means "Everyone"
    val initialGender = run {
        // The check is case-sensitive, so a stored "Male" opens with "Everyone" selected.
        val g = filters.gender
        if (g == "male" || g == "female") g else null
    }
    // The three states are seeded from filters only on first composition, since remember has no
    // keys. If filters changes while the dialog is open, the fields keep their old values.
    var gender by remember { mutableStateOf(initialGender) }
    // A null age shows as an empty field, so the placeholder appears and no bound is implied.
    var minAge by remember { mutableStateOf(filters.minAge?.toString() ?: "") }
    var maxAge by remember { mutableStateOf(filters.maxAge?.toString() ?: "") }

    // usePlatformDefaultWidth = false lets the card's fillMaxWidth span the window instead of the
    // platform's narrower default dialog width.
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
            colors = CardDefaults.cardColors(containerColor = LuxeColors.Surface),
            border = BorderStroke(1.dp, LuxeColors.Line),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(Modifier.fillMaxWidth().padding(22.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Filters",
                        style = LuxeType.h2.copy(fontFamily = Georgia, fontWeight = FontWeight.Normal),
                        color = LuxeColors.Ink,
                    )
                    // Reset only calls onReset. The gender and age fields held here are not
                    // cleared by this button.
                    TextButton(onClick = onReset) {
                        Text("Reset", color = LuxeColors.InkMuted, style = LuxeType.bodySmall)
                    }
                }
                Spacer(Modifier.size(18.dp))

                // Gender
                Text("Looking for", style = LuxeType.overline, color = LuxeColors.InkMuted)
                Spacer(Modifier.size(8.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Pairing null with "Everyone" lets gender == g match the null kept by
                    // initialGender, so "Everyone" shows as active on open.
                    listOf("male" to "Men", "female" to "Women", null to "Everyone").forEach { (g, label) ->
                        val active = gender == g
                        // weight(1f) splits the row into three equal chips, whatever the label
                        // lengths.
                        Box(
                            Modifier
                                .weight(1f)
                                .clip(LuxeShapes.Pill)
                                .background(if (active) LuxeColors.Cream else LuxeColors.Border)
                                .border(1.dp, if (active) LuxeColors.Ink else LuxeColors.Line, LuxeShapes.Pill)
                                .clickable { gender = g }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                label,
                                style = LuxeType.bodySmall,
                                color = LuxeColors.Ink,
                                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                            )
                        }
                    }
                }

                Spacer(Modifier.size(16.dp))
                Text("Age range", style = LuxeType.overline, color = LuxeColors.InkMuted)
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
                    Text("–", color = LuxeColors.InkMuted)
                    AgeField(
                        value = maxAge,
                        onValueChange = { v -> maxAge = v.filter { it.isDigit() }.take(2) },
                        placeholder = "35",
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(Modifier.size(20.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // An empty field turns into null through toIntOrNull, meaning that bound is
                    // left open. The gender sent is exactly the chip selected, with null meaning
                    // "Everyone".
                    Button(
                        onClick = {
                            onApply(
                                ProfileFilters(
                                    gender = gender,
                                    minAge = minAge.toIntOrNull(),
                                    maxAge = maxAge.toIntOrNull(),
                                ),
                            )
                        },
                        modifier = Modifier.weight(1f).height(46.dp),
                        shape = LuxeShapes.Pill,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = LuxeColors.Gold,
                            contentColor = LuxeColors.OnInk,
                        ),
                        contentPadding = PaddingValues(0.dp),
                    ) { Text("Apply", style = LuxeType.bodySmall, fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}
