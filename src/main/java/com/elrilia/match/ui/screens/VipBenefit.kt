/*
 * Holds one VIP benefit entry: an icon with title and subtitle text.
 */
package com.elrilia.match.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class VipBenefit(val icon: ImageVector, val title: String, val subtitle: String)
