/*
 * Drives DeepLinkHandler with two state cells and a navigator that records routes and opened
 * intents instead of acting on them. While the ready cell holds null, a link into a known section
 * is stored in the pending cell and another link is neither opened nor routed. Once ready holds a
 * value, an unknown link goes out as an intent and a section link becomes a route.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeepLinkHandlerTest {
    /**
     * Lets a plain MutableState stand where the handler expects a StateHolder, delegating every
     * state member to the wrapped state.
     */
    private class Cell(state: MutableState<Any?>) : StateHolder<Any?>, MutableState<Any?> by state

    private val opened = ArrayList<Intent>()
    private val routes = ArrayList<String>()
    /**
     * The overrides replace navigation with recording, so the NavHostController is needed only to
     * construct the object.
     */
    private val navigator = object : Navigator(NavHostController(ApplicationProvider.getApplicationContext())) {
        override fun navigate(route: String, options: NavigationOptions) { routes.add(route) }
        override fun openIntent(intent: Intent): Any = opened.add(intent)
    }
    private val ready = Cell(mutableStateOf(null))
    private val pending = Cell(mutableStateOf(null))
    private val handler = DeepLinkHandler(ready, pending, navigator)

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test fun sectionLinksWaitForReadinessAndOthersPassOnlyOnceReady() {
        handler.handleIntent(link("r-android://schedule/teachers?item=Петров П.П.&t=5"))
        // The stored route is the link's path and query without scheme and host, with the name's
        // spaces and non-ASCII letters percent-encoded.
        assertEquals("teachers?item=%D0%9F%D0%B5%D1%82%D1%80%D0%BE%D0%B2%20%D0%9F.%D0%9F.&t=5", pending.value)
        val unknown = link("r-android://schedule/unknown")
        handler.handleIntent(unknown)
        assertTrue(opened.isEmpty())
        // Any non-null value marks readiness.
        ready.value = kotlin.Unit
        handler.handleIntent(unknown)
        assertEquals(listOf(unknown), opened)
        // With readiness set, the settings link goes straight to navigate, so routes holds exactly
        // this one.
        handler.handleIntent(link("r-android://schedule/settings?t=7"))
        assertEquals(listOf("settings?t=7"), routes)
    }
}
