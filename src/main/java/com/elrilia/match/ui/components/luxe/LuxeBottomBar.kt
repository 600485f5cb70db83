/*
 * Draws a bottom navigation bar as a rounded, pink-glowing pill that lays out one equal-width item
 * for each entry of LuxeTab.all. The bar keeps no selection state of its own. It highlights the
 * item equal to the selected argument and reports taps through onSelect, so the caller must store
 * the new tab and pass it back for the highlight to move. Badge numbers come from an optional map,
 * and a tab with no entry there shows no badge.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.ui.theme.luxeSpacing

/**
 * Bottom navigation bar with one item per [LuxeTab].
 *
 * Each item is a wide touch target, its selected state in step with
 * the value passed in [selected].
 */
@Composable
fun LuxeBottomBar(
    selected: LuxeTab,
    onSelect: (LuxeTab) -> Unit,
    modifier: Modifier = Modifier,
    badgeCounts: Map<LuxeTab, Int> = emptyMap(),
) {
    // The background is applied before navigationBarsPadding and the other padding, so the bg
    // colour also fills the inset under the system navigation bar and the gap around the pill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(LuxePalette.bg)
            .navigationBarsPadding()
            .padding(horizontal = luxeSpacing.md, vertical = luxeSpacing.sm),
        contentAlignment = Alignment.TopStart,
    ) {
        // Shadow comes before background and border so the pink glow draws outside the pill and is
        // not clipped (clip = false). The same LuxeShapes.large is used three times, so the glow,
        // fill and outline line up.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(LuxeBottomBarDefaults.BAR_HEIGHT)
                .shadow(
                    elevation = 24.dp,
                    shape = LuxeShapes.large,
                    clip = false,
                    ambientColor = LuxePalette.pink,
                    spotColor = LuxePalette.pink,
                )
                .background(
                    color = LuxePalette.surface1,
                    shape = LuxeShapes.large,
                )
                .border(
                    width = 1.dp,
                    color = LuxePalette.border,
                    shape = LuxeShapes.large,
                )
                .padding(horizontal = luxeSpacing.xs, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each item gets weight 1f, so the row's width, minus the xs padding, is split evenly
            // among all tabs. With four tabs, each item takes a quarter.
            LuxeTab.all.forEach { item ->
                LuxeBottomItem(
                    tab = item,
                    isSelected = selected == item,
                    badgeCount = badgeCounts[item] ?: 0,
                    onClick = { onSelect(item) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * The outer Box fills the whole weighted slot at the full bar height and carries the clickable, so
 * a tap anywhere in that slot selects the tab, not only a tap on the 44dp circle.
 */
@Composable
private fun LuxeBottomItem(
    tab: LuxeTab,
    isSelected: Boolean,
    badgeCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val iconTint = if (isSelected) LuxePalette.pink else LuxePalette.textMuted
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(LuxeBottomBarDefaults.BAR_HEIGHT)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Both branches use the same 44dp size, so switching selection adds or removes only the
        // glow and fill without shifting the icon.
        Box(
            modifier = if (isSelected) {
                Modifier
                    .size(44.dp)
                    .shadow(
                        elevation = 14.dp,
                        shape = CircleShape,
                        clip = false,
                        ambientColor = LuxePalette.pink,
                        spotColor = LuxePalette.pink,
                    )
                    .background(LuxePalette.pinkGlow, CircleShape)
            } else {
                Modifier.size(44.dp)
            },
            contentAlignment = Alignment.Center,
        ) {
            // The badge lambda emits nothing when badgeCount is zero or negative. A tab missing
            // from badgeCounts arrives here as 0, so it shows a bare icon.
            BadgedBox(
                badge = {
                    if (badgeCount > 0) {
                        Badge {
                            // Counts are capped for display: 7 shows "7", 99 shows "99", and 150
                            // shows "99+".
                            Text(text = if (badgeCount > 99) "99+" else "$badgeCount")
                        }
                    }
                },
            ) {
                // The tab label serves as the content description, so accessibility services
                // announce the label for an item that otherwise shows only an icon.
                Icon(
                    imageVector = tab.icon,
                    contentDescription = tab.label,
                    modifier = Modifier.size(26.dp),
                    tint = iconTint,
                )
            }
        }
    }
}
