/*
 * Drives the real main activity through the login and registration screens against the stub
 * backend, using the shared helpers launchApp, waitForText, waitUntilGone and typeInto. The app
 * opens on login without a token, and an empty or wrong form shows an error. A successful
 * registration or login reaches Home, and a relaunched app stays signed in until logout.
 */
package com.elrilia.match.ui

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    @get:Rule
    val rule = appComposeRule()

    @Test
    fun startsOnLoginWithoutAStoredToken() {
        launchApp()
        rule.waitForText("Вход")
        rule.onNodeWithText("Войти").assertExists()
    }

    @Test
    fun registrationLandsOnHomeAndAReopenedAppStaysThere() {
        val app = launchApp()
        rule.waitForText("Нет аккаунта? Зарегистрироваться")
        rule.onNodeWithText("Нет аккаунта? Зарегистрироваться").performClick()
        rule.waitForText("Регистрация")
        rule.typeInto("Логин", "newbie")
        rule.onNodeWithText("Создать аккаунт").performScrollTo().performClick()
        // A registration with only the username filled in is refused with this message before the
        // other fields are typed.
        rule.waitForText("Заполните все поля, кроме фамилии")
        mapOf("Email" to "n@b.example", "Пароль" to "secret1", "Повторите пароль" to "secret1", "Имя" to "Нина",
            "День" to "05", "Месяц" to "05", "Год" to "1995").forEach { (label, value) -> rule.typeInto(label, value) }
        rule.onNodeWithText("Женщина").performScrollTo().performClick()
        rule.onNodeWithText("Создать аккаунт").performScrollTo().performClick()
        rule.waitForText("Home")
        // A second launch after closing reads the token saved by registration, so it goes straight
        // to Home.
        app.close()
        launchAgain()
        rule.waitForText("Home")
    }

    @Test
    fun loginByUsernameOrEmailAndTheServersRefusal() {
        val first = launchApp()
        rule.waitForText("Вход")
        rule.onNodeWithText("Войти").performClick()
        rule.waitForText("Введите логин или email и пароль")
        rule.typeInto("Логин или email", "anna_1")
        rule.typeInto("Пароль", "wrong-pass")
        rule.onNodeWithText("Войти").performClick()
        rule.waitForText("Неверный")
        // Waits for the error text to go away before the correct password is typed.
        rule.waitUntilGone("Неверный")
        rule.typeInto("Пароль", "password123")
        rule.onNodeWithText("Войти").performClick()
        rule.waitForText("Home")
        // A fresh start without the token, then by email.
        first.close()
        // Logging out through the app's repository removes the token, so the next launch opens on
        // the login screen.
        runBlocking { DatingApp.instance.repository.logout() }
        launchAgain()
        rule.waitForText("Вход")
        rule.typeInto("Логин или email", "anna_1@seed.example")
        rule.typeInto("Пароль", "password123")
        rule.onNodeWithText("Войти").performClick()
        rule.waitForText("Home")
    }

    private fun launchAgain() = ActivityScenario.launch(MainActivity::class.java)
}
