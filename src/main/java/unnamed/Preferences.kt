package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow

private val stores = java.util.WeakHashMap<Context, DataStore<Preferences>>()

/** The settings store, one per application: under Robolectric each test starts a new one, with new files. */
val Context.dataStore: DataStore<Preferences>
    get() = synchronized(stores) {
        stores.getOrPut(applicationContext) {
            // The file is made here, so that the store does not hold the application its key is.
            val file = applicationContext.preferencesDataStoreFile("settings")
            PreferenceDataStoreFactory.create { file }
        }
    }

object PreferenceKeys {
    val pageIndexKey = intPreferencesKey("last_seen_version")
    val modeKey = intPreferencesKey("check_interval")
    val dayIndexKey = intPreferencesKey("day_index")
    val visibilityKey = booleanPreferencesKey("notifications_enabled")
    val altVisibilityKey = booleanPreferencesKey("alt_visibility")
    val teacherFlagKey = booleanPreferencesKey("teacher_flag")
    val hiddenClassesKey = stringSetPreferencesKey("notify_classes")
    val hiddenTeachersKey = stringSetPreferencesKey("notify_teachers")
    val primaryNameKey = stringPreferencesKey("default_selection")
    val secondaryNameKey = stringPreferencesKey("view_type")
    val altNameKey = stringPreferencesKey("default_type")
    val classNameKey = stringPreferencesKey("selected_class")
    val shortNameKey = stringPreferencesKey("selected_teacher")
    val groupKey = stringPreferencesKey("class_week")
    val roomKey = stringPreferencesKey("teacher_week")
    val subtitleKey = stringPreferencesKey("class_date")
    val teacherSubtitleKey = stringPreferencesKey("teacher_date")
}

/** The settings that the app start and the change checker read. */
interface ChangeDataSource {
    /** Classes chosen for change notifications. */
    val groupStore: Flow<Set<String>>
    /** Teachers chosen for change notifications. */
    val roomStore: Flow<Set<String>>
    val primaryNameStore: Flow<Set<String>> get() = groupStore
    /** Minutes between change checks. */
    val secondaryNameStore: Flow<Int>
    val notifyEnableStore: Flow<Boolean>
    /** The newest history version the change checker has seen. */
    val teacherFlagStore: Flow<Int>
    suspend fun setColorIndex(value: Int)
}
