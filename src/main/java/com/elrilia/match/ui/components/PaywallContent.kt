package com.elrilia.match.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Holds one paywall's display data.
 */
internal data class PaywallContent(
    val title: String,
    val subtitle: String,
    val tint: Color,
    val icon: ImageVector,
    val benefits: List<String>,
)
