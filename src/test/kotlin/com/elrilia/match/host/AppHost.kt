// The start command's host (tools/start.sh): runs the real app (DatingApp, MainActivity) in Robolectric
// and stands in for the phone's screen, touch and system dialogs. It reads one user action a line
// from standard input and prints the screen's text and controls, as the Compose semantics tree
// holds them, after each. Not a test: JUnitCore runs it, Surefire doesn't pick it up.
package com.elrilia.match.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.elrilia.match.MainActivity
import com.elrilia.match.stubs.AndroidKeyStoreStub
import com.elrilia.match.ui.appComposeRule
import com.elrilia.match.ui.pass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Action of the system installer's confirm screen. run and show use it to tell an install prompt
 * apart from a permission or picker request.
 */
private const val CONFIRM_INSTALL = "android.content.pm.action.CONFIRM_INSTALL"

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @get:Rule
    val rule = appComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Set on each launch. openNotification compares its package with the tapped intent's to decide
     * whether the app reopens.
     */
    private var activity: Activity? = null

    @Test
    fun run() {
        // The key store stub and the host system go in before the first launch, so the app starts
        // with WorkManager, FileProvider and the installer already prepared.
        AndroidKeyStoreStub.install()
        HostSystem.install()
        launch()
        show()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input ends the loop and closes the scenario. Blank lines and lines starting
            // with # are skipped.
            val line = readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            // The first word is the action and the rest, possibly empty, is its argument. For
            // example, "type Логин anna" gives "type" and "Логин anna".
            val (cmd, rest) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                when (cmd) {
                    "tap" -> tap(rest)
                    "type" -> type(rest)
                    "back" -> back()
                    "wait" -> pump((rest.toDoubleOrNull() ?: 1.0) * 1000)
                    "screen" -> {}
                    "shot" -> shot(rest)
                    "restart" -> { scenario.close(); launch() }
                    "grant", "deny" -> answerPermission(cmd == "grant")
                    "pick" -> answerPicker(rest)
                    "install" -> {
                        // The installer's confirm screen, if showing, closes with the answer.
                        scenario.onActivity { a -> shadowOf(a).run { if (peekNextStartedActivityForResult()?.intent?.action == CONFIRM_INSTALL) nextStartedActivityForResult } }
                        HostSystem.answerInstall(rest)
                    }
                    "work" -> HostSystem.runWork()
                    "notification" -> openNotification(rest)
                    "quit", "exit" -> break
                    else -> println("? unknown action: $cmd (tap, type, back, wait, screen, shot, restart, grant, deny, pick, install success|pending|failure [message], work, notification, quit)")
                }
                // Every action except screen and wait gets 1.5 s for the app to react before the
                // screen is printed. wait pumps for its own time, one second by default, so "wait
                // 2.5" runs 2500 ms.
                if (cmd != "screen" && cmd != "wait") pump(1500.0)
            } catch (e: Throwable) {
                // A failing action prints only its exception type and first message line, and the
                // loop goes on, so one bad line doesn't end the session.
                println("! ${e.javaClass.simpleName}: ${e.message?.lineSequence()?.firstOrNull()}")
            }
            show()
        }
        scenario.close()
    }

    private fun launch(intent: Intent? = null) {
        scenario = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
        scenario.onActivity { activity = it }
        pump(3000.0)
    }

    /** Lets the app's network threads and the main looper run for about [ms] milliseconds. */
    private fun pump(ms: Double) {
        val end = System.currentTimeMillis() + ms.toLong()
        // Always runs at least one pass, even for 0 ms, then keeps passing until the wall clock
        // reaches the end.
        do rule.pass(100) while (System.currentTimeMillis() < end)
    }

    private fun tap(text: String) {
        // Searches the unmerged tree by text or content description, so a label inside a merged
        // button is found on its own node.
        val nodes = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true)
            .fetchSemanticsNodes()
        require(nodes.isNotEmpty()) { "nothing shows \"$text\"" }
        // A dialog, sheet or menu is the top window and takes the touch: the first match in the last
        // root that has one (node ids are unique across roots).
        val roots = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().map { it.id }
        // For each match, walks up the parents to its root and keeps the match whose root comes
        // last in the root list. maxBy keeps the first of equal values, so within one root the
        // first match wins.
        val top = nodes.indices.maxBy { i -> roots.indexOf(generateSequence(nodes[i]) { it.parent }.last().id) }
        val node = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true)[top]
        // Scrolling fails for a node outside any scrollable container. The failure is ignored and
        // the click is tried anyway.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** The system's back goes to the top window: a showing dialog or sheet, else the activity. */
    private fun back() {
        // The most recently shown dialog that is still showing takes the press. With none, the
        // activity's back dispatcher handles it.
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
        if (dialog != null) dialog.onBackPressed() else scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    /** The app's own activity opens anew; another's (the installer for the APK) shows as a system line. */
    private fun openNotification(title: String) {
        val intent = HostSystem.tapNotification(title) ?: error("no notification to tap")
        // Removes the start the notification left in the activity's queue, so show() doesn't
        // report it as a pending system request.
        scenario.onActivity { shadowOf(it).nextStartedActivityForResult } // started by the status bar, not the app's request
        if (intent.component?.packageName == activity?.packageName) { scenario.close(); launch(intent) }
        else println("[system] ${intent.action}: ${intent.data} (${intent.type})")
    }

    private fun type(rest: String) {
        val fields = rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
        // Picks the longest label that, followed by a space, begins the argument. For "Логин или
        // email anna_1", both "Логин" and "Логин или email" match, so the longer one wins and
        // "anna_1" is typed.
        val label = fields.map { labelOf(it) }.filter { it.isNotEmpty() && rest.startsWith("$it ") }
            .maxByOrNull { it.length } ?: error("no field whose label starts \"$rest\"")
        // Finds the field again by a substring of its text, takes the first match, clears it and
        // types whatever follows the label.
        val field = rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0]
        field.performTextClearance()
        field.performTextInput(rest.removePrefix("$label "))
    }

    private fun labelOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    private fun shot(path: String) {
        val file = File(path.ifBlank { "screen.png" })
        scenario.onActivity { a ->
            val v = a.window.decorView
            // Width and height are at least 1, so a view that hasn't been laid out still gives a
            // valid bitmap.
            val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("saved ${file.absolutePath}")
    }

    /** The system's permission dialog, answered as the user types. */
    private fun answerPermission(granted: Boolean) {
        scenario.onActivity { a ->
            val request = shadowOf(a).nextStartedActivityForResult ?: error("no permission request is showing")
            // Activity.requestPermissions sends, and reads back, the framework's own extras.
            val perms = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
            // The grant is recorded in the shadow application before the result arrives, so the
            // app's later permission checks pass.
            if (granted) shadowOf(a.application).grantPermissions(*perms)
            val results = IntArray(perms.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
            val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data)
        }
    }

    /** The system's picker, answered with the image file the user names. */
    private fun answerPicker(path: String) {
        // The path is resolved against the working folder and must name an existing file. The
        // picker result carries it as a file URI.
        val file = File(path).absoluteFile
        require(file.isFile) { "no file $file" }
        scenario.onActivity { a ->
            val request = shadowOf(a).nextStartedActivityForResult ?: error("no picker is showing")
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        }
    }

    private fun show() {
        scenario.onActivity { a ->
            shadowOf(a).peekNextStartedActivityForResult()?.let {
                println("[system] ${it.intent.action}: answer " + if (it.intent.action == CONFIRM_INSTALL) "install success/failure" else "grant/deny or pick FILE")
            }
        }
        // Notifications print first, then every root in the order tap() treats as bottom to top.
        HostSystem.notifications().forEach { println("[notification] $it") }
        val roots = rule.onAllNodes(isRoot()).fetchSemanticsNodes()
        println("---- screen ----")
        roots.forEach { print(it, 0) }
        println("----------------")
        System.out.flush()
    }

    private fun print(node: SemanticsNode, depth: Int) {
        val c = node.config
        val parts = buildList {
            c.getOrNull(SemanticsProperties.Role)?.let { add("[$it]") }
            c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }?.takeIf { it.isNotBlank() }?.let { add(it) }
            c.getOrNull(SemanticsProperties.EditableText)?.let { add("«${it.text}»") }
            c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { add("($it)") }
            c.getOrNull(SemanticsProperties.ToggleableState)?.let { add("{$it}") }
            if (c.getOrNull(SemanticsProperties.Selected) == true) add("{selected}")
            if (c.contains(SemanticsProperties.Disabled)) add("{disabled}")
            // [clickable] is added only for nodes without a role, because a role already marks the
            // node as acting.
            if (c.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) && c.getOrNull(SemanticsProperties.Role) == null) add("[clickable]")
        }
        // A node with nothing to print doesn't indent its children, so layout-only wrappers keep
        // the printed tree flat.
        val next = if (parts.isEmpty()) depth else depth + 1
        if (parts.isNotEmpty()) println("  ".repeat(depth) + parts.joinToString(" "))
        node.children.forEach { print(it, next) }
    }
}
