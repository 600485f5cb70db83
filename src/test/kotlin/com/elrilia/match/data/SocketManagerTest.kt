/*
 * Checks that socket pushes reach the app already parsed. anna_1 connects and joins the match
 * room. When aleksey_2 reads her message, a READ status arrives with the match, message and reader
 * ids. When an admin hides that message, a HIDDEN moderation event arrives with both user ids.
 */
package com.elrilia.match.data

import androidx.test.core.app.ApplicationProvider
import com.elrilia.match.DatingApp
import com.elrilia.match.stubs.AndroidKeyStoreStub
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {
    @Test
    fun statusAndModerationPushesArriveParsed() = runBlocking {
        AndroidKeyStoreStub.install()
        StubAdmin.reset()
        val app = ApplicationProvider.getApplicationContext<DatingApp>()
        val repo = app.repository
        val sockets = app.socketManager
        repo.login("anna_1", "password123")
        // Started undispatched so the collector is subscribed before connect() runs and can't miss
        // the connected value.
        val connected = async(start = CoroutineStart.UNDISPATCHED) { sockets.connectedFlow().first() }
        sockets.connect()
        withTimeout(15_000) { connected.await() }
        val matchId = repo.like(2).match_id!!
        sockets.joinMatch(matchId)
        val sent = repo.sendMessage(2, "Привет").message.id

        // Also started undispatched, so the READ status is awaited before aleksey_2's read can
        // produce it.
        val read = async(start = CoroutineStart.UNDISPATCHED) {
            sockets.statusFlow().first { it.kind == StatusKind.READ }
        }
        // The repository now acts as aleksey_2 (id 2), so his read of user 1's messages is
        // reported with readerId 2.
        repo.login("aleksey_2", "password123")
        repo.markMessagesRead(1)
        val status = withTimeout(10_000) { read.await() }
        assertEquals(listOf(matchId, sent, 2), listOf(status.matchId, status.ids.single(), status.readerId))
        assertNotNull(status.at)

        val moderated = async(start = CoroutineStart.UNDISPATCHED) { sockets.moderationFlow().first() }
        StubAdmin.post("messages/$sent/moderate", """{"action":"hide"}""")
        assertEquals(
            ModerationEvent(ModerationKind.HIDDEN, sent, matchId, senderId = 1, receiverId = 2),
            withTimeout(10_000) { moderated.await() },
        )
        sockets.disconnect()
    }
}
