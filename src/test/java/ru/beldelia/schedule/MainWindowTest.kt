/*
 * Launches MainActivity under Robolectric and checks that two section labels are shown. It then
 * opens the free-rooms section and waits for a building heading. Finally it delivers a teachers
 * deep link and waits for that teacher to appear.
 */
package ru.beldelia.schedule

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainWindowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun showsSectionsSwitchesAndOpensLinks() {
        rule.onNodeWithText("Классы").assertIsDisplayed()
        rule.onNodeWithText("Настройки").assertIsDisplayed()
        rule.onNodeWithText("Свободные кабинеты").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Корпус 1").fetchSemanticsNodes().isNotEmpty() }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("r-android://schedule/teachers?item=Петров П.П."))
        // onNewIntent is protected on Activity, so the test reaches it by reflection and calls it
        // on the UI thread, as the system would when delivering a new intent.
        val onNewIntent = android.app.Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
        rule.runOnUiThread { onNewIntent.invoke(rule.activity, link) }
        // The teacher's schedule, with the teacher picked.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Петров П.П.").fetchSemanticsNodes().isNotEmpty() }
    }
}
