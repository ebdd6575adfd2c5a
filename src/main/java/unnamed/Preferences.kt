/*
 * Gives each application one preferences DataStore, backed by a file named settings, and names the
 * typed keys kept in it. The store is built on first use of Context.dataStore and cached in a weak
 * map keyed by the application context, so all of an application's contexts share it.
 */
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
        // Keying by applicationContext lets every context of one application share an entry;
        // getOrPut inside synchronized(stores), needed since WeakHashMap is not thread-safe,
        // builds at most one store per key.
        stores.getOrPut(applicationContext) {
            // The file is made here, so that the store does not hold the application its key is.
            val file = applicationContext.preferencesDataStoreFile("settings")
            PreferenceDataStoreFactory.create { file }
        }
    }

/**
 * The quoted names are what the file stores, so renaming one leaves the old value unread; a value
 * must be read with a key of the type it was written with.
 */
object PreferenceKeys {
    val lastSeenVersionKey = intPreferencesKey("last_seen_version")
    val checkIntervalKey = intPreferencesKey("check_interval")
    val dayIndexKey = intPreferencesKey("day_index")
    val notificationsEnabledKey = booleanPreferencesKey("notifications_enabled")
    val altVisibilityKey = booleanPreferencesKey("alt_visibility")
    val teacherFlagKey = booleanPreferencesKey("teacher_flag")
    val notifyClassesKey = stringSetPreferencesKey("notify_classes")
    val notifyTeachersKey = stringSetPreferencesKey("notify_teachers")
    val defaultSelectionKey = stringPreferencesKey("default_selection")
    val viewTypeKey = stringPreferencesKey("view_type")
    val defaultTypeKey = stringPreferencesKey("default_type")
    val selectedClassKey = stringPreferencesKey("selected_class")
    val selectedTeacherKey = stringPreferencesKey("selected_teacher")
    val classWeekKey = stringPreferencesKey("class_week")
    val teacherWeekKey = stringPreferencesKey("teacher_week")
    val classDateKey = stringPreferencesKey("class_date")
    val teacherDateKey = stringPreferencesKey("teacher_date")
}
