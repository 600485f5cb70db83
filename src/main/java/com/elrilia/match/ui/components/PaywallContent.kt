package com.elrilia.match.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so only this file can use it; it holds one paywall's display data.
 */
private data class PaywallContent(
    val title: String,
    val subtitle: String,
    val accent: Color,
    val icon: ImageVector,
    val benefits: List<String>,
)
