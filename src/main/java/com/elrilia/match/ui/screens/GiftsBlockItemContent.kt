package com.elrilia.match.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.elrilia.match.data.api.UserGiftSummary

private class GiftsBlockItemContent(
    private val items: List<UserGiftSummary>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0xe carry the item scope's change state; zero means unknown, so ask the composer.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
        }
        // Bits 0x70 carry the index's change state, checked the same way.
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip recomposition when neither the scope nor the index changed.
        if ((dirty and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)",
                )
            }
            // The index must be within items, so this list must match the item count given to the
            // lazy list.
            val s = items[index]
            composer.startReplaceableGroup(-1901564063)
            sourceInformation(
                composer,
                "C*539@21920L18:ProfileDetailScreen.kt#6iejgf",
            )
            // Passing 0 leaves GiftSummaryCell to compare its own parameter.
            GiftSummaryCell(s, composer, 0)
            composer.endReplaceableGroup()
            // Ends the trace only when tracing, pairing with traceEventStart above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
