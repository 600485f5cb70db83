/*
 * Drives the chat screens under Robolectric: anna_1 taps through the Compose UI while peers act on
 * the stub server through REST, each with a token minted by StubAdmin. Every test begins with
 * start or openChat. That launches the app, fetches both tokens, likes user 2 so the match exists,
 * runs any seeding and waits for the socket. Server-side effects are checked in two ways: by
 * waiting for UI text, or by polling the REST API inside rule.waitFor. The After hook closes app,
 * so a test that skipped start would fail there on the unset lateinit.
 */
package com.elrilia.match.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import com.elrilia.match.data.StubAdmin
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** anna_1 uses the app; the peers act through the REST API with their own tokens. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val rule = appComposeRule()
    /**
     * One client, reused for every REST call that a test instance makes.
     */
    private val http = OkHttpClient()
    /**
     * Tokens for anna_1 and aleksey_2, assigned in start; reading either earlier throws because
     * they are lateinit.
     */
    private lateinit var anna: String
    private lateinit var alex: String
    private lateinit var app: ActivityScenario<MainActivity>

    // Leaving the chat clears the app-wide active peer, as on the phone.
    @After
    fun close() = app.close()

    /**
     * The token endpoint answers with an envelope, so the token is read from data.token.
     */
    private fun token(user: String) =
        JSONObject(StubAdmin.post("token", """{"username":"$user"}""")).getJSONObject("data").getString("token")

    /**
     * GET goes without a body, and every other method sends json, or an empty object when json is
     * null, because OkHttp rejects a POST built without a body. The whole reply is parsed as JSON
     * and the response is closed by use; a reply with no body fails on the !!.
     */
    private fun api(token: String, method: String, path: String, json: String? = null): JSONObject =
        http.newCall(Request.Builder().url("https://api.example/$path").header("Authorization", "Bearer $token")
            .method(method, if (method == "GET") null else (json ?: "{}").toRequestBody("application/json".toMediaType()))
            .build()).execute()
            .use { JSONObject(it.body!!.string()) }

    /**
     * Returns the new message id from data.message.id. The text is placed into the JSON as is, so
     * it must not contain quotes or backslashes.
     */
    private fun say(token: String, to: Int, text: String) =
        api(token, "POST", "send_message", """{"to_user_id":$to,"text":"$text"}""").getJSONObject("data").getJSONObject("message").getInt("id")

    /** Starts the app as anna with a match with aleksey (#2) and opens the tab [tab]. */
    private fun start(tab: String, setup: () -> Unit = {}) {
        app = launchApp("anna_1")
        anna = token("anna_1"); alex = token("aleksey_2")
        // Seeded user 2 likes back at once, so this single like creates the match with aleksey.
        api(anna, "POST", "like", """{"to_user_id":2}""")
        // Seeding runs after the match exists and before the tab opens, so seeded messages, likes
        // and blocks are already on the server when the list first loads.
        setup()
        rule.waitForText(tab)
        rule.onNodeWithContentDescription(tab).performClick()
        // Pushes sent by peers before the socket connects could be missed, so the test waits for
        // it before acting.
        rule.waitFor("the socket") { DatingApp.instance.socketManager.isConnected() }
    }

    private fun openChat() {
        start("Chat")
        rule.waitForText("Алексей")
        rule.onNodeWithText("Алексей").performClick()
        // The message field's label only appears once the conversation screen is open.
        rule.waitForText("Сообщение")
    }

    /**
     * onNode needs exactly one match, so the text must be unique on screen.
     */
    private fun tapText(text: String) = rule.onNode(hasText(text)).performClick()

    @Test
    fun openingAChatLoadsHistoryMarksItReadAndShowsABlockedPeer() {
        // aleksey writes to anna (user 1), and anna matches with user 5 and then blocks her, which
        // gives one ordinary peer and one blocked peer.
        start("Chat") {
            say(alex, 1, "Привет, Анна")
            api(anna, "POST", "like", """{"to_user_id":5}""")
            api(anna, "POST", "block_user", """{"user_id":5}""")
        }
        rule.waitForText("Алексей")
        rule.onNodeWithText("Алексей").performClick()
        rule.waitForText("Привет, Анна")
        // Opening the chat should mark its history read on the server; this polls until the unread
        // total drops to 0.
        rule.waitFor("read on the server") { api(anna, "GET", "unread").getJSONObject("data").getInt("total") == 0 }
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText("Елена")
        rule.onNodeWithText("Елена").performClick()
        rule.waitForText("Пользователь заблокирован")
    }

    @Test
    fun receivedMessagesShowLiveAndChangeTheUnreadCounts() {
        start("Chat")
        rule.waitForText("Алексей")
        say(alex, 1, "Первое")
        say(alex, 1, "Второе")
        // Two unread messages put a "2" on the list row and another on the bottom bar, so exactly
        // two nodes carry that text.
        rule.waitFor("list and bar badges") {
            rule.onAllNodes(hasText("2")).fetchSemanticsNodes().size == 2
        }
        rule.onNodeWithText("Алексей").performClick()
        rule.waitForText("Второе")
        // A message that arrives while the conversation is open must show live, without a reload.
        say(alex, 1, "Третье")
        rule.waitForText("Третье")
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText("Алексей")
        // Reading the chat clears both counts, so neither "2" nor "1" may remain anywhere.
        rule.waitFor("no badges") { rule.onAllNodes(hasText("2") or hasText("1")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun sentMessageGoesFromSendingToReadAndFailsWithASnackbar() {
        openChat()
        rule.typeInto("Сообщение", "Как дела?")
        rule.onNodeWithContentDescription("Отправить").performClick()
        // The sent message shows at once, before the server has confirmed it.
        rule.onNodeWithText("Как дела?").assertExists()
        rule.waitForText("Отправлено")
        // aleksey fetching the conversation moves the status from sent to delivered; the read call
        // then moves it to read.
        api(alex, "GET", "messages/1")
        rule.waitForText("Доставлено")
        api(alex, "POST", "messages/1/read")
        rule.waitForText("Прочитано")
        // Once aleksey has blocked anna, her next message is refused, which shows both the failed
        // status and the error snackbar.
        api(alex, "POST", "block_user", """{"user_id":1}""")
        rule.typeInto("Сообщение", "Ответь")
        rule.onNodeWithContentDescription("Отправить").performClick()
        rule.waitForText("Не отправлено")
        rule.waitForText("Ошибка отправки")
    }

    @Test
    fun deleteReportAndModerationPushes() {
        start("Chat") {
            say(anna, 2, "Моё")
            // Its id lets aleksey report it, and a reported message can no longer be deleted by
            // its author.
            val locked = say(anna, 2, "Спорное")
            api(alex, "POST", "messages/$locked/report", """{"reason":"spam"}""")
            say(alex, 1, "Чужое")
        }
        rule.waitForText("Алексей")
        rule.onNodeWithText("Алексей").performClick()
        rule.waitForText("Чужое")
        // Tapping a message opens its action menu; anna's own unreported message is deleted and
        // then disappears.
        tapText("Моё"); tapText("Удалить")
        rule.waitForText("Сообщение удалено")
        rule.waitUntilGone("Моё")
        tapText("Спорное"); tapText("Удалить")
        rule.waitForText("удаление недоступно")
        tapText("Чужое"); tapText("Пожаловаться")
        // Reporting a peer's message hides it at once, before the confirmation shows.
        rule.onNode(hasText("Чужое")).assertDoesNotExist()
        rule.waitForText("Жалоба отправлена")
        val id = say(alex, 1, "Модерируемое")
        rule.waitForText("Модерируемое")
        // Each admin action is pushed live. The order hides the message, restores it and finally
        // deletes it, and the loop waits for it to vanish or reappear after each step.
        for ((action, shown) in listOf("hide" to false, "restore" to true, "delete" to false)) {
            StubAdmin.post("messages/$id/moderate", """{"action":"$action"}""")
            if (shown) rule.waitForText("Модерируемое") else rule.waitUntilGone("Модерируемое")
        }
    }

    @Test
    fun stickerAndGiftFromTheChat() {
        openChat()
        rule.onNodeWithContentDescription("Стикеры").performClick()
        rule.waitForText("Стикеры и эмодзи")
        // The first emoji on the sticker sheet is sent straight away as a chat message.
        tapText("\uD83D\uDE00")
        rule.waitForText("Отправлено")
        rule.onNodeWithContentDescription("Подарок").performClick()
        rule.waitForText("Роза")
        tapText("Роза")
        // The send button's label carries the gift's price.
        tapText("Подарить · 10")
        rule.waitForText("Подарок «Роза» отправлен")
        rule.waitForText("\uD83C\uDF39 Роза")
    }

    @Test
    fun matchesScreenAndChatListFilters() {
        // Seeding gives one peer with an unread message (Алексей), one match started by anna
        // (Елена) and one match started by dmitriy_4 (Дмитрий).
        start("Chat") {
            say(alex, 1, "Привет")
            api(anna, "POST", "like", """{"to_user_id":5}""")
            api(token("dmitriy_4"), "POST", "like", """{"to_user_id":1}""")
            api(anna, "POST", "like", """{"to_user_id":4}""")
            api(anna, "POST", "favorites", """{"user_id":8}""")
        }
        // Passes only when exactly the named peers among the three are present; for example,
        // shown("Алексей") fails while Елена is still listed.
        fun shown(vararg names: String) = rule.waitFor(names.joinToString()) {
            listOf("Алексей", "Елена", "Дмитрий").all { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() == it in names }
        }
        shown("Алексей", "Елена", "Дмитрий")
        tapText("Непрочитанные"); shown("Алексей")
        tapText("VIP"); shown("Елена")
        tapText("Онлайн"); shown("Дмитрий")
        // The Matches tab lists the matches, and tapping one opens its chat with its history.
        rule.onNodeWithContentDescription("Matches").performClick()
        rule.waitForText("Новые совпадения")
        rule.waitForText("Андрей")
        rule.onNodeWithText("Алексей").performClick()
        rule.waitForText("Привет")
    }
}
