// Stand-in for the phone: starts the api.php stand-in and the app under Robolectric, then runs
// a script of steps from a file, printing what the app shows. Run it with stubs/drive.sh.
// Steps, one a line ('#' starts a comment):
//   launch                 open the app's main window
//   texts                  print the texts on the screen
//   tap <text>             tap the first node showing the text
//   switch                 tap the first switch on the screen
//   wait <text>            wait (up to 10 s) until the text shows
//   back                   press back
//   link <uri>             open a link in the running window, as a notification's tap does
//   screenshot <file.png>  save the window as a PNG
//   worker checker         run the change checker now and print its result
//   notifications          list the posted notifications
//   widget                 show the home-screen widget's texts
//   data <file.json>       serve another data file from now on
package stub

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.beldelia.schedule.MainActivity
import ru.beldelia.schedule.ScheduleApp
import ru.beldelia.schedule.data.worker.ChangeCheckerWorker

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceDriver {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    private val dataFile = File(System.getProperty("driver.data") ?: "../stubs/server/school.json").absoluteFile
    private val served = File.createTempFile("driver", ".json").apply { writeText(dataFile.readText()) }

    @Test fun run() {
        val script = File(System.getProperty("driver.script") ?: error("-Ddriver.script=<file> is required"))
        val server = StubServer(served, 8765).start()
        try {
            for (line in script.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }) {
                println("> $line")
                step(line.substringBefore(' '), line.substringAfter(' ', "").trim())
            }
        } finally {
            scenario?.close()
            server.stop()
        }
    }

    private fun step(command: String, argument: String) {
        when (command) {
            "launch" -> scenario = ActivityScenario.launch(MainActivity::class.java).also { rule.waitForIdle() }
            "texts" -> { rule.waitForIdle(); texts().forEach { println("  $it") } }
            "tap" -> { rule.onAllNodesWithText(argument)[0].scrolledTo().performClick(); rule.waitForIdle() }
            "switch" -> {
                rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[0].scrolledTo().performClick()
                rule.waitForIdle()
            }
            "wait" -> rule.waitUntil(10_000) { rule.onAllNodesWithText(argument).fetchSemanticsNodes().isNotEmpty() }
            "back" -> { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
            "link" -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(argument))
                val onNewIntent = android.app.Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                onNewIntent.isAccessible = true
                scenario!!.onActivity { onNewIntent.invoke(it, intent) }
                rule.waitForIdle()
            }
            "screenshot" -> {
                rule.waitForIdle()
                scenario!!.onActivity { activity ->
                    // The window and any dialog over it, each drawn where it stands on the screen.
                    val decor = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                    val canvas = android.graphics.Canvas(bitmap)
                    val global = Class.forName("android.view.WindowManagerGlobal")
                    val views = global.getDeclaredField("mViews").apply { isAccessible = true }
                        .get(global.getMethod("getInstance").invoke(null)) as List<*>
                    for (view in views.filterIsInstance<android.view.View>().filter { it.isShown }) {
                        val location = IntArray(2).also { view.getLocationOnScreen(it) }
                        canvas.save()
                        canvas.translate(location[0].toFloat(), location[1].toFloat())
                        if (view !== decor) canvas.drawColor(0x66000000)
                        view.draw(canvas)
                        canvas.restore()
                    }
                    File(argument).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                println("  saved ${File(argument).absolutePath}")
            }
            "worker" -> {
                val app = ApplicationProvider.getApplicationContext<ScheduleApp>()
                val worker = TestListenableWorkerBuilder<ChangeCheckerWorker>(app).setWorkerFactory(app.workers).build()
                println("  ${runBlocking { worker.doWork() }}")
            }
            "notifications" -> {
                val manager = ApplicationProvider.getApplicationContext<ScheduleApp>().getSystemService(NotificationManager::class.java)
                for (notification in shadowOf(manager).allNotifications) {
                    println("  ${notification.extras.getCharSequence("android.title")}")
                    println("  ${notification.extras.getCharSequence("android.bigText")}".replace("\n", "\n  "))
                    println("  opens ${shadowOf(notification.contentIntent).savedIntent.data}")
                }
            }
            "widget" -> widgetTexts().forEach { println("  $it") }
            "data" -> served.writeText(File(argument).readText())
            else -> error("unknown step: $command")
        }
    }

    /** The widget as the home screen would show it, 180 by 220 dp. */
    @OptIn(androidx.glance.ExperimentalGlanceApi::class)
    private fun widgetTexts(): List<String> {
        val app = ApplicationProvider.getApplicationContext<ScheduleApp>()
        val views = runBlocking { unnamed.ScheduleWidgetProvider().compose(app, size = DpSize(180.dp, 220.dp)) }
        val texts = ArrayList<String>()
        fun collect(view: android.view.View) {
            if (view is android.widget.TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(views.apply(app, android.widget.FrameLayout(app)))
        return texts
    }

    /** The node, scrolled into view where a scrolling parent holds it. */
    private fun SemanticsNodeInteraction.scrolledTo() = apply { runCatching { performScrollTo() } }

    private fun texts() = rule.onAllNodesWithText("", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
