/*
 * Covers the Live tab as aleksey_2: the session list, going on air with camera and microphone
 * permission handling, and watching anna_1's broadcast with chat and gifts. Peers act through
 * call, which mints a fresh token on each call and returns the envelope's data. sessionOf finds a
 * host's session among anna's active list. answerPermission handles the system permission request
 * through Robolectric shadows: it waits for the next activity started for result, reads the
 * requested names and sends back a grant or a denial.
 */
package com.elrilia.match.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import com.elrilia.match.data.StubAdmin
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val rule = appComposeRule()

    private val http = OkHttpClient()

    /** A peer's REST call with its own token; returns the envelope's data. */
    private fun call(user: String, path: String, json: String? = null): JSONObject {
        val token = JSONObject(StubAdmin.post("token", """{"username":"$user"}""")).getJSONObject("data").getString("token")
        val req = Request.Builder().url("https://api.example/$path").header("Authorization", "Bearer $token")
        // A request with json becomes a POST; one without keeps the builder's default GET.
        if (json != null) req.post(json.toRequestBody("application/json".toMediaType()))
        return http.newCall(req.build()).execute().use { JSONObject(it.body!!.string()).getJSONObject("data") }
    }

    private fun sessionOf(hostId: Int): Int {
        val items = call("anna_1", "live/active").getJSONArray("items")
        // Takes the first active session hosted by hostId; it throws when that host has none.
        return (0 until items.length()).map { items.getJSONObject(it) }.first { it.getInt("host_user_id") == hostId }.getInt("id")
    }

    private fun openLive() {
        rule.waitForText("Live")
        rule.onNodeWithContentDescription("Live").performClick()
        rule.waitForText("Сейчас в эфире")
    }

    /** The system's next permission dialog, answered as the user would. */
    private fun answerPermission(app: ActivityScenario<MainActivity>, granted: Boolean): List<String> {
        // The extra that carries the requested permission names; the reply uses it together with
        // the matching results extra.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        var request: Intent? = null
        // The request is started asynchronously, so this polls; reading
        // nextStartedActivityForResult also takes that start off the shadow's queue.
        rule.waitFor("a permission request") {
            app.onActivity { a -> request = shadowOf(a).nextStartedActivityForResult?.intent }
            request != null
        }
        val perms = request!!.getStringArrayExtra(names)!!
        app.onActivity { a ->
            if (granted) shadowOf(a.application).grantPermissions(*perms)
            // On a grant the permissions are also granted on the shadow application, so later
            // permission checks pass.
            val results = IntArray(perms.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
            val data = Intent().putExtra(names, perms).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, data)
        }
        // Returned so a test can assert which permissions were asked for.
        return perms.toList()
    }

    @Test
    fun theListShowsTheStubsSessionsAndSendsANonVipToVip() {
        launchApp("aleksey_2")
        openLive()
        rule.waitForText("anna_1")
        rule.waitForText("svetlana_13")
        rule.onNodeWithText("Стать VIP").performClick()
        // The vip route replaces the live list.
        rule.waitUntilGone("Сейчас в эфире")
    }

    @Test
    fun aVipBroadcastsAsksForTheCameraUploadsAPreviewAndStops() {
        val app = launchApp("aleksey_2")
        // Becomes VIP after launch, which unlocks going on air.
        StubAdmin.post("users/2", """{"vip_days": 30}""")
        answerPermission(app, granted = false) // notifications, asked at start
        openLive()
        rule.waitForText("Выйти в эфир")
        rule.onNodeWithText("Выйти в эфир").performClick()
        // The end button shows before the camera permission is answered.
        rule.waitForText("Завершить")
        // Both permissions are requested together, camera first and then audio.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), answerPermission(app, granted = false))
        rule.waitForText("Для выхода в эфир нужны камера и микрофон")
        rule.onNodeWithText("Завершить").performClick()
        rule.waitForText("Выйти в эфир")
        rule.onNodeWithText("Выйти в эфир").performClick()
        answerPermission(app, granted = true)
        val id = sessionOf(2)
        // Polls until the session's preview_url is set, which means the preview was uploaded.
        rule.waitFor("the preview") { !call("anna_1", "live/$id").getJSONObject("session").isNull("preview_url") }
        call("anna_1", "live/$id/join", "{}")
        // anna joining raises the viewer count to 1 on the host's screen.
        rule.waitForText("👁 1")
        rule.onNodeWithText("Завершить").performClick()
        rule.waitForText("Выйти в эфир")
        // Ending in the app must mark the session ended on the server.
        assertEquals("ended", call("anna_1", "live/$id").getJSONObject("session").getString("status"))
    }

    @Test
    fun aViewerChatsGivesAGiftAndSeesTheBroadcastEnd() {
        launchApp("aleksey_2")
        val id = sessionOf(1)
        openLive()
        rule.waitForText("Вечерний эфир")
        rule.onNodeWithText("Вечерний эфир", substring = true).performClick()
        rule.waitForText("anna_1: Привет всем!")
        // aleksey's own join counts as the first viewer, and mariya's join makes 2.
        rule.waitForText("👁 1")
        call("mariya_3", "live/$id/join", "{}")
        rule.waitForText("👁 2")
        call("anna_1", "live/$id/chat", """{"text": "Как вам эфир?"}""")
        rule.waitForText("anna_1: Как вам эфир?")
        rule.typeInto("Сообщение", "Отлично")
        rule.onNodeWithContentDescription("Отправить").performClick()
        rule.waitForText("aleksey_2: Отлично")
        rule.onNodeWithContentDescription("Подарок").performClick()
        rule.waitForText("Роза")
        rule.onNodeWithText("Роза").performClick()
        rule.onNodeWithText("Подарить · 10").performClick()
        rule.waitForText("Подарок отправлен: Роза")
        // The gift shows in the chat, as an on-screen banner and in the top-givers line.
        rule.waitForText("aleksey_2: подарил(а) Роза")
        rule.waitForText("aleksey_2 дарит Роза")
        rule.waitForText("Топ дарителей: 1. aleksey_2 · 10")
        // The Роза cost 10, which leaves 990.
        assertEquals(990, runBlocking { DatingApp.instance.repository.wallet().balance })
        // When the host stops, the viewer sees the end notice and goes back to the list.
        call("anna_1", "live/$id/stop", "{}")
        rule.waitForText("Эфир завершён")
        rule.waitForText("Сейчас в эфире")
    }
}
