package com.elrilia.match.data

import androidx.test.core.app.ApplicationProvider
import com.elrilia.match.DatingApp
import com.elrilia.match.stubs.AndroidKeyStoreStub
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val app get() = ApplicationProvider.getApplicationContext<DatingApp>()
    private val repo get() = app.repository

    @Before
    fun setUp() {
        AndroidKeyStoreStub.install()
        StubAdmin.reset()
    }

    private fun apiError(block: suspend () -> Unit): ApiException =
        runCatching { runBlocking { block() } }.exceptionOrNull() as ApiException

    @Test
    fun loginAndRegisterKeepTheTokenOnlyOnSuccess() = runBlocking {
        assertEquals(1, repo.login("anna_1", "password123").id)
        val token = repo.currentToken()
        assertEquals("INVALID_CREDENTIALS", apiError { repo.login("anna_1", "wrong-pass") }.errorCode)
        assertEquals(token, repo.currentToken())
        // The stored token is the one sent: /profiles/me answers for the logged-in user.
        assertEquals("anna_1", repo.me().username)

        val e = apiError { repo.register("aleksey_2", "a@b.example", "secret1", "secret1", "A", null, "1990-01-02", "male") }
        assertEquals("USERNAME_TAKEN", e.errorCode)
        assertEquals(token, repo.currentToken())
        val user = repo.register("newbie", "n@b.example", "secret1", "secret1", "Нина", null, "1995-05-05", "female")
        assertNotEquals(token, repo.currentToken())
        assertEquals(user.id, repo.me().id)
        // Email logins go as email.
        repo.login("n@b.example", "secret1")
        assertEquals(user.id, repo.me().id)
    }

    @Test
    fun httpErrorBodiesBecomeApiExceptions() = runBlocking {
        repo.login("anna_1", "password123")
        // 404 with an envelope body: its error_code and message are kept.
        val e = repo.deleteMessage(9999).exceptionOrNull() as ApiException
        assertEquals("NOT_FOUND", e.errorCode)
        assertEquals("Сообщение не найдено", e.message)
    }

    @Test
    fun everyCallReachesTheStub() = runBlocking {
        val png = File.createTempFile("photo", ".png").apply {
            writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a))
        }
        repo.health()
        assertEquals(2, repo.login("aleksey_2", "password123").id)
        val live = repo.activeLiveSessions().items.first { it.host_user_id == 1 }.id
        assertEquals(live, repo.joinLive(live).session.id)
        assertEquals(1, repo.sendLiveGift(live, 1).gift.id)
        assertEquals("hi", repo.sendLiveChat(live, "hi").message.text)

        assertEquals(1, repo.login("anna_1", "password123").id)
        assertTrue(repo.like(2).matched)
        assertEquals("c1", repo.sendMessage(2, "Привет", "c1").message.client_msg_id)
        assertEquals(1, repo.messages(2).items.size)
        val sent = repo.sendMessage(2, "ещё").message.id
        assertTrue(repo.deleteMessage(sent).isSuccess)
        assertEquals(2, repo.matches().items.single().user.id)
        assertEquals(1, repo.chatStats().chat_count)
        assertEquals("anna_1@seed.example", repo.requestEmailVerification().email)
        assertEquals("bio", repo.updateMe(mapOf("bio" to "bio", "height_cm" to null)).bio)
        assertFalse(repo.swipe(6, false, "left").matched)
        // #6 is boosted, so it leads the deck unless passed.
        assertEquals(3, repo.profiles(limit = 3).count { it.id != 6 })
        assertTrue(repo.whoLikedMe().items.isEmpty())
        assertEquals(0, repo.whoLikedMeSummary().count)
        assertEquals(3, repo.addFavorite(3).user.id)
        assertEquals(1, repo.favorites().items.size)
        assertTrue(repo.removeFavorite(3).removed)
        assertEquals(4, repo.blockUser(4).user_id)
        assertEquals(4, repo.blockedUsers().items.single().id)
        assertEquals(4, repo.unblockUser(4).user_id)
        assertEquals("spam", repo.reportUser(5, "spam").report!!.reason)
        assertTrue(repo.viewProfile(5).recorded)
        assertEquals(0, repo.profileViews().items.size)
        val balance = repo.wallet().balance
        assertEquals(10, repo.claimDailyBonus().granted)
        assertEquals(balance + 10, repo.walletHistory().balance)
        val gift = repo.gifts().first()
        assertEquals(balance + 10 - gift.price, repo.sendGift(2, gift.id).balance)
        assertEquals(gift.id, repo.userGifts(2).items.single().gift_id)
        assertTrue(repo.buyVip(7).vip_until != null)
        assertTrue(repo.buyBoost().boost_until != null)
        assertEquals(100, repo.devAddCoins(100).granted)
        assertTrue(repo.uploadAvatar(png).avatar.endsWith(".png"))
        val photo = repo.uploadProfilePhoto(4, png).photo.id!!
        assertEquals(photo, repo.setMainProfilePhoto(photo).photos.first { it.slot_index == 0 }.id)
        assertTrue(repo.deleteProfilePhoto(photo).photos.none { it.id == photo })
        assertEquals(live, repo.startLive("Эфир").session.id)
        assertEquals(3, repo.liveDetails(live).messages.size)
        assertTrue(repo.uploadLivePreview(live, png).session.preview_url!!.endsWith(".png"))
        repo.stopLive(live)

        assertEquals(2, repo.login("aleksey_2", "password123").id)
        assertEquals(2, repo.unread().by_peer[1]) // "Привет" and the gift
        assertEquals(2, repo.markMessagesRead(1).updated)
        val received = repo.messages(1).items.first { it.sender_id == 1 }.id
        assertTrue(repo.reportMessage(received, "spam").isSuccess)
        assertTrue(repo.deleteAccount().deleted_at != null)
        assertEquals(null, repo.currentToken())
        repo.login("anna_1", "password123")
        repo.logout()
        assertEquals(null, repo.currentToken())
    }
}
