package unnamed

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Runs a call off the main thread while the rule keeps the main looper running, and gives its
 * result. Blocking the main thread instead can stall the settings store: the screen's view models
 * read it on the main thread, and a write waits for their reads.
 */
fun <T> ComposeContentTestRule.offMain(block: suspend CoroutineScope.() -> T): T {
    val call = CoroutineScope(Dispatchers.IO).async(block = block)
    waitUntil(10_000) { waitForIdle(); call.isCompleted }
    return runBlocking { call.await() }
}
