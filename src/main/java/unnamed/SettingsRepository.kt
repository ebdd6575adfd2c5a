/*
 * Keeps the app's settings, and each schedule mode's chosen name, week and date, in the
 * Preferences DataStore reached through context.dataStore. Values are read two ways: as flows that
 * map every snapshot of the store to one key, with a default when that key is absent, or through
 * suspend getters that read a single snapshot once. Each setter runs one edit transaction. Those
 * that take a mode write the class or the teacher key. Readers and writers share the same keys, so
 * a write shows up in the flows' next emission.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.beldelia.schedule.data.model.ScheduleMode

class SettingsRepository(val context: Context) {

    /**
     * The same store the flows and setters below use, so an edit made through it reaches them too.
     */
    fun getDataStore(): DataStore<Preferences> = context.dataStore

    /**
     * A missing key reads as 0. The flow emits again whenever any key in the store changes, even
     * when this value stays the same, because map does not drop repeats.
     */
    val lastSeenVersion: Flow<Int> = context.dataStore.data.map {
        it[PreferenceKeys.lastSeenVersionKey] ?: 0
    }

    val classWeek: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.classWeekKey] ?: ""
    }

    val teacherWeek: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.teacherWeekKey] ?: ""
    }

    val defaultSelection: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.defaultSelectionKey] ?: ""
    }

    val viewType: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.viewTypeKey] ?: ""
    }

    val checkInterval: Flow<Int> = context.dataStore.data.map {
        it[PreferenceKeys.checkIntervalKey] ?: 0
    }

    val notificationsEnabled: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.notificationsEnabledKey] ?: false
    }

    val defaultType: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.defaultTypeKey] ?: ""
    }

    val altVisibility: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.altVisibilityKey] ?: false
    }

    val teacherFlag: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.teacherFlagKey] ?: false
    }

    /**
     * An absent set reads as an empty set, never null.
     */
    val notifyClasses: Flow<Set<String>> = context.dataStore.data.map {
        it[PreferenceKeys.notifyClassesKey] ?: emptySet()
    }

    val notifyTeachers: Flow<Set<String>> = context.dataStore.data.map {
        it[PreferenceKeys.notifyTeachersKey] ?: emptySet()
    }

    // Falls back to the default selection when no mode-specific one is stored
    suspend fun getSelected(mode: ScheduleMode): String? {
        val prefs = context.dataStore.data.first()
        return when (mode) {
            // Reads the class key first, then the default selection, then "". With neither key
            // stored the result is "", so the nullable return type is never null here.
            ScheduleMode.CLASS -> prefs[PreferenceKeys.selectedClassKey] ?: prefs[PreferenceKeys.defaultSelectionKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.selectedTeacherKey] ?: prefs[PreferenceKeys.defaultSelectionKey] ?: ""
        }
    }

    /**
     * These read the same keys that the classWeek and teacherWeek flows expose, so setWeek also
     * changes what those flows emit.
     */
    suspend fun getWeek(mode: ScheduleMode): String? {
        val prefs = context.dataStore.data.first()
        return when (mode) {
            ScheduleMode.CLASS -> prefs[PreferenceKeys.classWeekKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.teacherWeekKey] ?: ""
        }
    }

    /**
     * As with the week, an unset date reads as "" rather than null, so callers see "no date" as a
     * blank string.
     */
    suspend fun getDate(mode: ScheduleMode): String? {
        val prefs = context.dataStore.data.first()
        return when (mode) {
            ScheduleMode.CLASS -> prefs[PreferenceKeys.classDateKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.teacherDateKey] ?: ""
        }
    }

    suspend fun setNotificationsEnabled(value: Boolean) {
        // The call returns only once the edit has been written, so a read after it sees the new
        // value.
        context.dataStore.edit { it[PreferenceKeys.notificationsEnabledKey] = value }
    }

    suspend fun setLastSeenVersion(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.lastSeenVersionKey] = value }
    }

    suspend fun setAltVisibility(value: Boolean) {
        context.dataStore.edit { it[PreferenceKeys.altVisibilityKey] = value }
    }

    suspend fun setCheckInterval(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.checkIntervalKey] = value }
    }

    suspend fun setNotifyClasses(value: Set<String>) {
        context.dataStore.edit { it[PreferenceKeys.notifyClassesKey] = value }
    }

    suspend fun setTeacherFlag(value: Boolean) {
        context.dataStore.edit { it[PreferenceKeys.teacherFlagKey] = value }
    }

    suspend fun setDayIndex(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.dayIndexKey] = value }
    }

    suspend fun setNotifyTeachers(value: Set<String>) {
        context.dataStore.edit { it[PreferenceKeys.notifyTeachersKey] = value }
    }

    /**
     * Removes every key, selections and weeks included. Afterwards each flow and getter falls back
     * to its default: 0, "", false or an empty set.
     */
    suspend fun clear() {
        context.dataStore.edit { it.clear() }
    }

    /**
     * Writes only the given mode's key. The default selection is left as it is, so it still serves
     * as the fallback for a mode with nothing stored.
     */
    suspend fun setSelected(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.selectedClassKey
                ScheduleMode.TEACHER -> PreferenceKeys.selectedTeacherKey
            }
            it[key] = value
        }
    }

    /**
     * Setting CLASS to a week makes the classWeek flow emit that week next, and getWeek(CLASS)
     * return it.
     */
    suspend fun setWeek(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.classWeekKey
                ScheduleMode.TEACHER -> PreferenceKeys.teacherWeekKey
            }
            it[key] = value
        }
    }

    /**
     * The date is stored as given, with no check that it falls inside the stored week.
     */
    suspend fun setDate(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.classDateKey
                ScheduleMode.TEACHER -> PreferenceKeys.teacherDateKey
            }
            it[key] = value
        }
    }

    suspend fun setDefaultSelection(value: String) {
        context.dataStore.edit { it[PreferenceKeys.defaultSelectionKey] = value }
    }

    suspend fun setViewType(value: String) {
        context.dataStore.edit { it[PreferenceKeys.viewTypeKey] = value }
    }

    suspend fun setDefaultType(value: String) {
        context.dataStore.edit { it[PreferenceKeys.defaultTypeKey] = value }
    }
}
