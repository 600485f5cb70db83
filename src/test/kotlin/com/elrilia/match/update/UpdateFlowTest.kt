/*
 * Drives the updater end to end through MainActivity under Robolectric. Each test rewrites the
 * stub backend's update-manifest through StubAdmin, and HostSystem simulates work runs,
 * notifications and installer answers. setUp resets the keystore provider, host, backend, download
 * service, last install result and dismissal, so each test starts with no dismissal and an idle
 * download. The update check runs on network threads, so tests wait on UI text or on lastCheckAt
 * moving past a timestamp rather than asserting at once.
 */
package com.elrilia.match.update

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elrilia.match.AppRoot
import com.elrilia.match.DatingApp
import com.elrilia.match.MainActivity
import com.elrilia.match.data.StubAdmin
import com.elrilia.match.host.HostSystem
import com.elrilia.match.stubs.AndroidKeyStoreStub
import com.elrilia.match.ui.appComposeRule
import com.elrilia.match.ui.waitFor
import com.elrilia.match.ui.waitForText
import com.elrilia.match.ui.screens.UpdateDebugScreen
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The updater through MainActivity against the stub's manifest and APKs. */
@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    @get:Rule val rule = appComposeRule()
    /**
     * This is a getter, so each use calls UpdatePromptState.get() again instead of keeping one
     * instance from construction.
     */
    private val prompt get() = UpdatePromptState.get()
    /**
     * Taken when the test instance is built, so awaitCheck(start) waits only for a check that
     * finished after that moment.
     */
    private val start = System.currentTimeMillis()

    private fun manifest(json: String) = StubAdmin.post("update-manifest", json)

    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = rule.waitForText(text)
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Waits until lastCheckAt is strictly later than after, that is, until a newer check has
     * recorded itself.
     */
    private fun awaitCheck(after: Long) = rule.waitFor("an update check") { prompt.snapshot.value.lastCheckAt > after }
    /**
     * Matches each recorded notification string by its start, so a title alone is enough.
     */
    private fun notified(title: String) = HostSystem.notifications().any { it.startsWith(title) }

    @Before
    fun setUp() {
        AndroidKeyStoreStub.install()
        HostSystem.install()
        StubAdmin.reset()
        UpdateDownloadService.resetState()
        UpdateInstaller.clearLastResult()
        prompt.clearDismissed()
    }

    @Test
    fun upToDateShowsNoPrompt() {
        ActivityScenario.launch(MainActivity::class.java)
        awaitCheck(start)
        assertEquals(UpdatePromptState.DECISION_UPTODATE, prompt.snapshot.value.lastDecision)
        assertTrue(!shows("Обновить"))
    }

    @Test
    fun optionalUpdateLaterThenDownloadCheckAndInstall() {
        manifest("""{"latest_version_code":58,"changelog":["Новые стикеры"]}""")
        val app = ActivityScenario.launch(MainActivity::class.java)
        await("Доступна новая версия v1.0.57"); await("Новые стикеры")
        tap("Позже")
        // Moving back to STARTED and then RESUMED makes the app check again. The helper reads
        // lastCheckAt first and waits until it advances, so it returns only after that new check.
        fun recheck() = prompt.snapshot.value.lastCheckAt.let { t ->
            app.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED); awaitCheck(t)
        }
        recheck()
        // Позже dismissed v58, so a recheck within the cooldown keeps the prompt hidden.
        assertTrue(!shows("Доступна новая версия"))

        // A wrong checksum fails the download with its message; the right one completes it.
        prompt.clearDismissed()
        // The dismissal cleared just before lets this recheck show the prompt again, despite the
        // earlier Позже.
        manifest("""{"latest_version_code":58,"apk_sha256":"${"0".repeat(64)}"}""")
        recheck()
        tap("Обновить")
        await("Проверка целостности APK не пройдена")
        manifest("""{"latest_version_code":58}""")
        recheck()
        tap("Обновить")
        await("Установить")
        // Once the completion notification is listed, the progress notification named after the
        // version must no longer be.
        assertTrue(!notified("Загрузка v1.0.57") && notified("Загрузка завершена"))
        tap("Установить")
        await("Установщик открыт")
        // The failure message carries INSTALL_FAILED_UPDATE_INCOMPATIBLE, which the app reports as
        // a version that cannot install over the current one.
        HostSystem.answerInstall("failure INSTALL_FAILED_UPDATE_INCOMPATIBLE: signatures do not match")
        await("Эта версия не может обновиться поверх текущей")
        tap("OK")
        // After OK, Обновить must be tapped again before Установить reappears. A success answer
        // then gives the installed message.
        tap("Обновить"); await("Установить"); tap("Установить")
        HostSystem.answerInstall("success")
        await("Обновление установлено.")
    }

    @Test
    fun aDroppedDownloadIsNotReusedAsCached() = runBlocking {
        // With _apk_truncate at 65536 the first download ends in Failed. Once it is set back to 0,
        // a second download from the same UpdateDownloader completes with the full 1024 *
        // 1024-byte file instead of the file the failed attempt left.
        manifest("""{"_apk_truncate":65536}""")
        val m = UpdateManifest(58, "1.0.57", apkUrl = "https://updates.example/releases/app-58.apk")
        val downloader = UpdateDownloader(ApplicationProvider.getApplicationContext())
        assertTrue(downloader.download(m).toList().last() is DownloadEvent.Failed)
        manifest("""{"_apk_truncate":0}""")
        assertEquals(1024 * 1024L, (downloader.download(m).toList().last() as DownloadEvent.Completed).file.length())
    }

    @Test
    fun forcedUpdateCannotBeDismissed() {
        // A min_supported_version_code of 58 makes the prompt the forced one, which offers no
        // Позже.
        manifest("""{"latest_version_code":58,"min_supported_version_code":58}""")
        ActivityScenario.launch(MainActivity::class.java)
        await("Требуется обновление")
        assertTrue(!shows("Позже"))
    }

    @Test
    fun workerNotificationOpensThePrompt() {
        // The work runs with no activity open and v58 marked dismissed, yet a notification still
        // appears. Tapping it opens MainActivity on the prompt.
        ActivityScenario.launch(MainActivity::class.java).close()
        manifest("""{"latest_version_code":58}""")
        prompt.markDismissed(58)
        HostSystem.runWork()
        rule.waitFor("the notification") { notified("Доступна новая версия") }
        val tap = HostSystem.tapNotification()!!
        ActivityScenario.launch<MainActivity>(tap)
        await("Доступна новая версия v1.0.57")
    }

    @Test
    fun manifestRuntimeConfigReachesTheStore() {
        ActivityScenario.launch(MainActivity::class.java)
        awaitCheck(start)
        // After a check, the runtime config store holds exactly one banner, taken from the
        // manifest the reset backend serves.
        assertEquals(listOf("Добро пожаловать!"), DatingApp.instance.runtimeConfigStore.config.value.systemBanners.map { it.title })
    }

    @Test
    fun diagnosticsActionsDoWhatTheirCodeSays() {
        // The panel as the profile menu's "update_debug" route shows it, over the app's update prompt.
        ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent { AppRoot(false); UpdateDebugScreen() } }
        tap("Проверить обновление"); await("UpToDate (current=57)")
        tap("Манифест с сервера"); await("UpToDate: server says current is OK")
        tap("Дамп состояния"); await("\"lastDecision\": \"UpToDate\""); await("\"download\": \"Idle\"")
        tap("Пинг бэкенда"); await("Бэкенд отвечает")
        prompt.markDismissed(58)
        // The reset is observed through dismissedForVersionCode turning null, after the dismissal
        // marked just before.
        tap("Сбросить cooldown"); rule.waitFor("the reset") { prompt.snapshot.value.dismissedForVersionCode == null }
        tap("Открыть fake UpdateDialog"); await("Доступна новая версия v1.0.57"); tap("Позже")
        tap("Эмулировать signature mismatch"); await("Эта версия не может обновиться поверх текущей"); tap("OK")
        tap("Скачать APK_FALLBACK_URL")
        rule.waitFor("the download") { notified("Загрузка завершена") }
    }
}
