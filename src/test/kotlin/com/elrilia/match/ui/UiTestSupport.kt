package com.elrilia.match.ui

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import com.elrilia.match.data.StubAdmin
import com.elrilia.match.host.HostSystem
import com.elrilia.match.stubs.AndroidKeyStoreStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The compose rule for the app: effects run on the main looper, so a coroutine that a network call
 * resumes continues on the main thread, as on the phone (the default rule resumes it on OkHttp's).
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/** Resets the stub, optionally signs [username] in (as a stored token), and starts MainActivity. */
fun launchApp(username: String? = null): ActivityScenario<MainActivity> {
    AndroidKeyStoreStub.install()
    HostSystem.install()
    StubAdmin.reset()
    if (username != null) runBlocking { DatingApp.instance.repository.login(username, "password123") }
    return ActivityScenario.launch(MainActivity::class.java)
}

private fun ComposeTestRule.shows(text: String) =
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()

/** Lets [millis] pass on the main looper's clock too (snackbar timeouts, delays), with compose idle. */
fun ComposeTestRule.pass(millis: Long) {
    Thread.sleep(millis)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    waitForIdle()
}

/** Runs the app until [condition] holds (network calls run on their own threads). */
fun ComposeTestRule.waitFor(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        pass(50)
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
    }
}

/** Waits until some node shows [text] or has it as its description. */
fun ComposeTestRule.waitForText(text: String) = waitFor("\"$text\"") { shows(text) }

fun ComposeTestRule.waitUntilGone(text: String) = waitFor("\"$text\" to go") { !shows(text) }

fun ComposeTestRule.typeInto(label: String, value: String) {
    val field = onNode(hasSetTextAction() and hasText(label))
    field.performTextClearance()
    field.performTextInput(value)
}
