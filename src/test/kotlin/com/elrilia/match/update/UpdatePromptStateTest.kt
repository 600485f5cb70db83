/*
 * Checks the cooldown UpdatePromptState puts on re-showing a dismissed optional update, stored in
 * a SharedPreferences file, with now in milliseconds.
 */
package com.elrilia.match.update

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdatePromptStateTest {
    private val state = UpdatePromptState(RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE))
    private val min = 60_000L

    @Test
    fun dismissedVersionWaitsOutTheCooldownOtherVersionsDoNot() {
        assertEquals(true, state.shouldRePromptOptional(58, now = 0).show)
        state.markDismissed(58, now = 0)
        assertEquals(false, state.shouldRePromptOptional(58, now = 44 * min).show)
        // Dismissed at 0 and asked at 10 min 20 s, about 34.7 minutes are left, reported as 35m.
        // Since 44 minutes still blocks and 45 shows, the cooldown lasts 45 minutes.
        assertEquals("cooldown-active (35m left, dismissedFor=v58)", state.shouldRePromptOptional(58, now = 10 * min + 20_000).reason)
        assertEquals(true, state.shouldRePromptOptional(58, now = 45 * min).show)
        assertEquals(true, state.shouldRePromptOptional(59, now = min).show)
        // A clock moved back before the dismissal keeps the cooldown.
        assertEquals(false, state.shouldRePromptOptional(58, now = -min).show)
        state.clearDismissed()
        assertEquals(true, state.shouldRePromptOptional(58, now = min).show)
    }
}
