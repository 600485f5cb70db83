/*
 * Exercises the home deck of profile cards: filters, swipes and buttons, match dialogs, the daily
 * like limit, favorites, reports, blocks, gifts, the profile screen, the who-liked counter and
 * banners. Each test launches the app as anna_1 and reads the expected deck straight from the
 * app's repository, so the assertions follow whatever the stub server serves. It then acts on the
 * UI and checks the outcome on screen or through more repository calls. StubAdmin edits user 1's
 * VIP days or coins partway through to reach the non-VIP and shortage paths. Repository calls run
 * in runBlocking on the test thread.
 */
package com.elrilia.match.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.filter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import com.elrilia.match.DatingApp
import com.elrilia.match.data.StubAdmin
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.update.UpdateChecker
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val rule = appComposeRule()
    /**
     * A getter, so each use reads the repository of the current app instance.
     */
    private val repo get() = DatingApp.instance.repository

    /**
     * The unfiltered deck as the app would load it; its order decides which card shows first.
     */
    private fun deck(): List<UserDto> = runBlocking { repo.profiles() }
    /**
     * Matches the card's title text; for example, username maria with age 27 gives "maria, 27".
     */
    private fun label(u: UserDto) = "${u.username}, ${u.age}"
    /**
     * Skips text nodes with the same label that are not clickable, and fires OnClick through
     * semantics, so no touch position is needed.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text).filter(hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    private fun tapIcon(desc: String) = rule.onNodeWithContentDescription(desc).performClick()

    /** Drags the card showing [text] sideways by [dx] px, move by move, as a finger does. */
    private fun drag(text: String, dx: Float) {
        val card = rule.onNodeWithText(text, substring = true)
        card.performTouchInput { down(center) }
        // A drag of -600 becomes six moves of -100, with rule.pass between them, so the card gets
        // a gesture in steps instead of a single jump.
        repeat(6) { card.performTouchInput { moveBy(Offset(dx / 6, 0f)) }; rule.pass(30) }
        card.performTouchInput { up() }
    }

    /** [username] likes user [toId] through the REST API with its own token. */
    private fun likeAs(username: String, toId: Int) {
        // Takes the token out of StubAdmin's raw reply with a regex; if the reply has no token,
        // the !! fails.
        val token = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(StubAdmin.post("token", """{"username":"$username"}"""))!!.groupValues[1]
        OkHttpClient().newCall(
            Request.Builder().url("https://api.example/like").header("Authorization", "Bearer $token")
                .post("""{"to_user_id":$toId}""".toRequestBody("application/json".toMediaType())).build(),
        ).execute().close()
    }

    @Test fun deckLoadsWithFiltersAndEmptyDeckResets() {
        launchApp("anna_1")
        // The first card before any filter is set; after the filters are reset it must come back.
        val top = deck().first()
        rule.waitForText(label(top))
        top.bio?.let { rule.waitForText(it) }
        tapIcon("Фильтры")
        tap("Women")
        // The first two text fields in the filter sheet are the age bounds, minimum then maximum.
        val ages = rule.onAllNodes(hasSetTextAction())
        ages[0].performTextInput("30")
        ages[1].performTextInput("40")
        tap("Apply")
        // The same filter applied through the repository tells which card the UI should show
        // first.
        val women = runBlocking { repo.profiles("female", 30, 40) }
        rule.waitForText(label(women.first()))
        // Every filtered profile must be female and aged 30 to 40; the age!! assumes these
        // profiles have an age.
        assertTrue(women.all { it.gender == "female" && it.age!! in 30..40 })

        tapIcon("Фильтры")
        // 99..99: nobody; ages outside 14..120 or a reversed range would not empty the deck.
        rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().indices.forEach {
            rule.onAllNodes(hasSetTextAction())[it].performTextClearance()
            rule.onAllNodes(hasSetTextAction())[it].performTextInput("99")
        }
        tap("Apply")
        rule.waitForText("Анкеты закончились")
        rule.waitForText("Обновить")
        // Resetting the filters must bring back the original first card.
        tap("Сбросить фильтры")
        rule.waitForText(label(top))
    }

    @Test fun likePassUndoMatchAndLimit() {
        launchApp("anna_1")
        // With no VIP days, anna falls under the non-VIP daily like limit that the end of this
        // test reaches.
        StubAdmin.post("users/1", """{"vip_days":0}""")
        val d = deck()
        rule.waitForText(label(d[0]))
        tapIcon("Пропустить")
        rule.waitUntilGone(label(d[0]))
        // Undo must bring back the card that was just skipped.
        tapIcon("Вернуть")
        rule.waitForText(label(d[0]))
        // A leftward drag passes on the card again, the like button likes d[1], and a rightward
        // drag likes d[2].
        drag(label(d[0]), -600f)
        rule.waitUntilGone(label(d[0]))
        tapIcon("Нравится")
        rule.waitUntilGone(label(d[1]))
        drag(label(d[2]), 600f)
        rule.waitUntilGone(label(d[2]))
        // runBlocking returns the last call's result, so the check is that liking d[2] again is
        // reported as already done.
        val liked = runBlocking { repo.like(d[1].id); repo.like(d[2].id) }
        assertTrue(liked.already)
        // Seeded users 2, 5, 8, ... like back at once.
        val rest = d.drop(3)
        // Likes cards until the first id that leaves remainder 2 when divided by 3. For example,
        // rest ids 4, 6, 7, 8 means 4, 6 and 7 are liked here and 8 is next.
        for (u in rest.takeWhile { it.id % 3 != 2 }) { tapIcon("Нравится"); rule.waitUntilGone(label(u)) }
        tapIcon("Нравится")
        // d[1] likes back too, and its dialog may still show: wait for this match's own.
        rule.waitForText("симпатия с ${rest.first { it.id % 3 == 2 }.username}")
        // Limited to a clickable node inside a dialog, so another "Позже" on screen is not hit.
        rule.onNode(hasText("Позже") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        rule.waitUntilGone("Это матч!")

        // The server's like limit (20 a day for non-VIP) shows the limit view with its way to VIP.
        val top = rest.dropWhile { it.id % 3 != 2 }[1]
        rule.waitForText(label(top))
        // Likes every other deck card through the repository to use up the quota; runCatching
        // ignores the refusals once the limit is reached, so the next tap is refused.
        runBlocking { deck().filter { it.id != top.id }.forEach { runCatching { repo.like(it.id) } } }
        tapIcon("Нравится")
        rule.waitForText("Лимит лайков на сегодня")
        rule.waitForText("Открыть VIP")
    }

    @Test fun starReportAndBlock() {
        launchApp("anna_1")
        val d = deck()
        rule.waitForText(label(d[0]))
        // The super-like adds d[0] to favorites, confirmed by the snackbar and the favorites list,
        // and moves the deck on.
        tapIcon("Суперлайк")
        rule.waitForText("Добавлено в избранное")
        assertTrue(runBlocking { repo.favorites() }.items.any { it.user.id == d[0].id })
        rule.waitUntilGone(label(d[0]))

        tapIcon("Пожаловаться")
        tap("Спам или реклама")
        tap("Отправить")
        rule.waitForText("Жалоба отправлена")
        // Repeating the same report through the repository comes back as a duplicate, which proves
        // the UI report reached the server.
        assertTrue(runBlocking { repo.reportUser(d[1].id, "Спам или реклама") }.duplicate)

        tapIcon("Заблокировать")
        rule.waitForText("Заблокировать?")
        // Confirms in the dialog; the blocked card leaves the deck and appears in the block list.
        rule.onAllNodesWithText("Заблокировать").onFirst().performClick()
        rule.waitUntilGone(label(d[1]))
        assertTrue(runBlocking { repo.blockedUsers() }.items.any { it.id == d[1].id })
    }

    @Test fun giftIsSentAndShortageOffersTopUp() {
        launchApp("anna_1")
        val d = deck()
        val gift = runBlocking { repo.gifts() }.first()
        val before = runBlocking { repo.wallet() }.balance
        rule.waitForText(label(d[0]))
        tapIcon("Подарок")
        rule.waitForText("Подарок для ${d[0].username}")
        tap(gift.title)
        tap("Подарить · ${gift.price}")
        // Polls until the balance has dropped by exactly the gift's price.
        rule.waitFor("balance debited") { runBlocking { repo.wallet() }.balance == before - gift.price }

        // With zero coins the same gift is refused and a top-up is offered.
        StubAdmin.post("users/1", """{"coins":0}""")
        tapIcon("Подарок")
        tap(gift.title)
        tap("Подарить · ${gift.price}")
        rule.waitForText("Не хватает монет")
        rule.waitForText("Пополнить")
    }

    @Test fun cardOpensProfileWithGiftsLikeAndRecordsView() {
        launchApp("anna_1")
        val d = deck()
        val gift = runBlocking { repo.gifts() }.first()
        // A gift sent beforehand makes the profile screen show it with a count of 1.
        runBlocking { repo.sendGift(d[0].id, gift.id) }
        rule.waitForText(label(d[0]))
        rule.onNodeWithText(label(d[0]), substring = true).performClick()
        rule.waitForText("${gift.title} × 1")
        tap("Нравится")
        rule.waitForText("Лайк отправлен")
        // Signs the repository in as d[0], so profileViews lists the views of that user, which
        // include anna's visit.
        runBlocking { repo.login(d[0].username, "password123") }
        assertTrue(runBlocking { repo.profileViews() }.items.isNotEmpty())
    }

    @Test fun whoLikedCounterAndTopMatches() {
        val scenario = launchApp("anna_1")
        // Ids divisible by 3 are outside the like-back series 2, 5, 8, so this like stays one-way
        // until anna answers it.
        val liker = deck().first { it.id % 3 == 0 }
        likeAs(liker.username, 1)
        runBlocking { repo.like(2) }
        StubAdmin.post("users/1", """{"vip_days":0}""")
        // Relaunching makes home load the new counts, and aleksey_2 shows as a match.
        scenario.close()
        androidx.test.core.app.ActivityScenario.launch(com.elrilia.match.MainActivity::class.java)
        rule.waitForText("aleksey_2")
        tapIcon("Лайкнули тебя")
        // A non-VIP sees how many users liked her together with a VIP offer.
        rule.waitForText("Вас лайкнули: 1")
        rule.waitForText("Открыть VIP")
    }

    @Test fun systemBannersShowOnHome() {
        launchApp("anna_1")
        // After the check is run by hand, home shows the welcome banner.
        runBlocking { UpdateChecker().check() }
        rule.waitForText("Добро пожаловать!")
    }
}
