/*
 * Tests anna_1's Profile tab: stats, field edits with validation, photos and VIP slots, wallet
 * history and the gift store, buying VIP and Boost, logout and account deletion. openProfile
 * launches the app, sets anna to non-VIP through StubAdmin and opens the tab, taking "Лайки" as
 * the sign that the screen has loaded. Most tests then set coins through StubAdmin to reach
 * balance-dependent paths. Results are checked on screen and through me() and wallet() from the
 * repository.
 */
package com.elrilia.match.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import com.elrilia.match.data.StubAdmin
import com.elrilia.match.events.AppEvent
import com.elrilia.match.events.AppEvents
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {
    @get:Rule
    val rule = appComposeRule()
    private val repo get() = DatingApp.instance.repository

    /**
     * Returns the scenario so the photo test can answer the picker launched from the activity.
     */
    private fun openProfile(user: String = "anna_1"): ActivityScenario<MainActivity> {
        val app = launchApp(user)
        StubAdmin.post("users/1", """{"vip_days": 0}""")
        rule.waitForText("Profile")
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.waitForText("Лайки")
        return app
    }

    /**
     * Uses the first node with the text and scrolls it into view when it can; runCatching swallows
     * the failure when it has no scrollable parent.
     */
    private fun click(text: String) = rule.onAllNodesWithText(text)[0].also { runCatching { it.performScrollTo() } }.performClick()

    /**
     * Slot indices that hold a photo; for example, [0] when only the main photo exists.
     */
    private fun photoSlots() = me().photos.filter { it.url != null }.map { it.slot_index }

    private fun me() = runBlocking { repo.me() }

    @Test
    fun showsTheProfileAndReloadsWhenTheEconomyChanges() {
        openProfile()
        listOf("anna_1", "Пары", "Сообщения", "Просмотры", "СТАТЬ VIP", "КОШЕЛЁК", "1000", "Подарков пока нет").forEach { rule.waitForText(it) }
        StubAdmin.post("users/1", """{"coins": 777}""")
        // Emitting the event makes the profile reload, so 777 shows without navigating away.
        AppEvents.tryEmit(AppEvent.EconomyChanged)
        rule.waitForText("777")
    }

    @Test
    fun editsNicknameBioStatusAndAStructuredField() {
        openProfile()
        click("Редактировать")
        rule.typeInto("Ник", "a1")
        click("Сохранить")
        // "a1" has two characters, below the 3–15 range, so saving is refused.
        rule.waitForText("Ник: 3–15 символов")
        rule.typeInto("Ник", "Annushka")
        click("Сохранить")
        rule.waitForText("Ник обновлён")
        click("Статус")
        rule.typeInto("Ваш статус", "кофе 24/7")
        click("Сохранить")
        // The digits and slash in "кофе 24/7" break the letters-and-spaces rule.
        rule.waitForText("Статус: только русские/английские буквы и пробелы")
        rule.typeInto("Ваш статус", "Люблю кофе")
        click("Сохранить")
        rule.waitForText("Статус обновлён")
        click("О себе")
        rule.typeInto("Расскажите о себе", "Путешествую")
        click("Сохранить")
        rule.waitForText("Описание обновлено")
        rule.waitUntilGone("Описание обновлено")
        click("Курение")
        // Choosing an option saves at once; the server stores it as "sometimes".
        click("Иногда")
        rule.waitForText("Профиль обновлён")
        val u = me()
        assertEquals(listOf("Annushka", "Путешествую", "Люблю кофе", "sometimes"), listOf(u.username, u.bio, u.status_text, u.smoking))
    }

    @Test
    fun addsPhotosLocksVipSlotsAndThePreviewSetsMainAndDeletes() {
        val app = openProfile()
        // A 4×4 PNG temp file serves as the picked image.
        val png = File.createTempFile("photo", ".png").also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }
        val before = photoSlots()
        repeat(2) {
            // The second pick starts while the first one's snackbar shows, and is answered after it goes.
            rule.onAllNodesWithText("Фото")[0].performScrollTo().performClick()
            rule.waitUntilGone("Фото обновлено")
            // Answers the gallery request with the PNG's file uri.
            app.onActivity { a ->
                val request = shadowOf(a).nextStartedActivityForResult
                shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
            }
            rule.waitForText("Фото обновлено")
        }
        // The two picks fill slots 1 and 2; for example, before [0] gives [0, 1, 2].
        assertEquals((before + listOf(1, 2)).sorted(), photoSlots())
        click("VIP")
        // For a non-VIP, the VIP slot shows this locked message.
        rule.waitForText("Дополнительные фото доступны только у VIP-профиля")
        val second = me().photos.first { it.slot_index == 1 }.id
        rule.onNodeWithContentDescription("Фото 2").performScrollTo().performClick()
        // The preview shows its position as "2 / " followed by the total.
        rule.waitForText("2 / ")
        rule.onNodeWithContentDescription("Меню").performClick()
        click("Сделать главным")
        rule.waitForText("Лайки")
        // Making photo 2 the main one moves the photo from slot 1 into slot 0.
        assertEquals(second, me().photos.first { it.slot_index == 0 }.id)
        rule.onNodeWithContentDescription("Фото 2").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Меню").performClick()
        click("Удалить фото")
        rule.waitForText("Лайки")
        // Deleting photo 2 leaves the slots from before plus slot 2; for example, [0, 2].
        assertEquals((before + 2).sorted(), photoSlots())
    }

    @Test
    fun walletHistoryAndTheGiftsStore() {
        openProfile()
        // Dropping from 1000 to 100 records an admin adjustment of −900 in the history.
        StubAdmin.post("users/1", """{"coins": 100}""")
        rule.onNodeWithContentDescription("Меню профиля").performClick()
        click("История кошелька")
        rule.waitForText("Корректировка администратором")
        rule.waitForText("−900 алмазов")
        rule.onNodeWithContentDescription("Назад").performClick()
        rule.waitForText("Лайки")
        rule.onNodeWithContentDescription("Магазин").performClick()
        rule.waitForText("Роза")
        // The 200+ price filter hides Роза; at 100 coins Корона is not affordable, while Роза
        // under 50 is.
        click("200+")
        rule.waitUntilGone("Роза")
        click("Корона")
        rule.waitForText("Не хватает")
        click("< 50")
        click("Роза")
        rule.waitForText("Хватит")
        click("Подарить из чата")
        // This action leaves the store for the screen with the Matches tab.
        rule.waitUntilGone("Подарить из чата")
        rule.onNodeWithContentDescription("Matches").assertExists()
    }

    @Test
    fun buysVipWithDiamondsOrIsRefusedAndBoostsThroughThePaywall() {
        openProfile()
        // 200 coins is below the 300-coin price, so the purchase is refused.
        StubAdmin.post("users/1", """{"coins": 200}""")
        click("СТАТЬ VIP")
        rule.waitForText("Выберите тариф")
        click("VIP на 7 дней")
        click("Купить за 300 алмазов")
        rule.waitForText("Недостаточно")
        rule.waitUntilGone("Недостаточно")
        StubAdmin.post("users/1", """{"coins": 1000}""")
        click("Купить за 300 алмазов")
        rule.waitForText("VIP активирован")
        // 1000 minus the 300 for VIP leaves 700.
        assertEquals(700, runBlocking { repo.wallet() }.balance)
        rule.onNodeWithContentDescription("Закрыть").performClick()
        rule.waitForText("VIP MEMBER")
        // The wallet reloads after the user, and the Boost paywall reads its balance.
        rule.waitFor("the new balance") { rule.onAllNodesWithText("700").fetchSemanticsNodes().isNotEmpty() }
        click("Boost анкеты")
        rule.waitForText("Купить за 100 алмазов")
        // Boost costs 100 and marks the user as boosted on the server.
        click("Купить за 100 алмазов")
        rule.waitForText("Boost активен")
        assertTrue(me().is_boosted)
    }

    @Test
    fun logsOutAndDeletesTheAccountAfterConfirming() {
        openProfile()
        rule.onNodeWithContentDescription("Меню профиля").performClick()
        // The first tap is the menu item and the second confirms the dialog.
        click("Выйти")
        click("Выйти")
        rule.waitForText("Вход")
        // Signing in through the repository lets the relaunched app open signed in.
        runBlocking { repo.login("anna_1", "password123") }
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("Profile")
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.waitForText("Лайки")
        rule.onNodeWithContentDescription("Меню профиля").performClick()
        click("Удалить аккаунт")
        rule.waitForText("Удалить аккаунт?")
        click("Удалить")
        rule.waitForText("Вход")
        // After deletion, signing in with the old credentials fails.
        assertTrue(runCatching { runBlocking { repo.login("anna_1", "password123") } }.isFailure)
    }
}
