package com.elrilia.match.ui.components.luxe

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Kept as a composable lambda so it can be passed around; accessibility services read it as "VIP".
 */
private val vipBadgeIcon: @Composable () -> Unit = @Composable {
              Icon(
                imageVector = Icons.Filled.WorkspacePremium,
                contentDescription = "VIP",
              )
            }
