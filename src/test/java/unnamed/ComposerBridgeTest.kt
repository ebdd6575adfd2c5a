/*
 * Renders one RoomCard from a mutable state holding a RoomStatus, checks the texts it shows, then
 * changes the state and checks that the card recomposes with the new values. The card gets a
 * callback that returns null, so clicks play no part here.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.beldelia.schedule.data.model.RoomStatus

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComposerBridgeTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun decompiledCardShowsRoomAndRecomposesOnStateChange() {
        val room = mutableStateOf(RoomStatus("204", false, 3, "10:30", "11:15", "Физика", "Петров П.П.", "10А", "2"))
        val noClick = object : ActionCallback { override fun invoke(): Any? = null }
        rule.setContent {
            // The card reads room.value inside the composition, so the composition subscribes to
            // the state and a later assignment triggers recomposition.
            ScheduleTheme { FreeRoomsKt.RoomCard(room.value, noClick, EmptyModifier.INSTANCE, Composer.of(currentComposer), 0) }
        }
        rule.onNodeWithText("204").assertIsDisplayed()
        rule.onNodeWithText("Физика").assertIsDisplayed()
        // The teacher's surname only, and the class with its parallel group.
        rule.onNodeWithText("Петров").assertIsDisplayed()
        rule.onNodeWithText("10А (2)").assertIsDisplayed()
        // copy keeps the other fields, so only the name and subject texts change; waitForIdle lets
        // the recomposition finish before the checks.
        room.value = room.value.copy(name = "305", subject = "Химия")
        rule.waitForIdle()
        rule.onNodeWithText("305").assertIsDisplayed()
        rule.onNodeWithText("Химия").assertIsDisplayed()
    }
}
