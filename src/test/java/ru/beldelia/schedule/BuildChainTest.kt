package ru.beldelia.schedule

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Proves the build chain until the job tests replace it: Compose in an activity, app resources
// read through the APK that aapt made, pinned ids kept.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildChainTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test fun composeShowsAppStringAndIdsStayPinned() {
        rule.setContent { Text(stringResource(0x7f0f00a5)) }
        rule.onNodeWithText("Загрузка…").assertIsDisplayed()
        assertEquals(0x7f0f0019, R.string.filter_busy)
        assertEquals(0x7f0d0001, R.plurals.settings_selected_count)
        assertEquals(0x7f0802ce, androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner)
        assertEquals(0x7f0802d2, androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner)
        assertEquals(0x7f0802d1, androidx.savedstate.R.id.view_tree_saved_state_registry_owner)
    }
}
