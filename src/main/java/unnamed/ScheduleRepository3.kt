package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import ru.beldelia.schedule.data.model.ScheduleMode

class ScheduleRepository3(val context: Context) : ChangeDataSource {

    fun getDataStore(): DataStore<Preferences> = context.dataStore

    override val groupStore get() = hiddenClasses
    override val roomStore get() = hiddenTeachers
    override val secondaryNameStore get() = modeId
    override val notifyEnableStore get() = visibility
    override val teacherFlagStore get() = pageIndex
    override suspend fun setColorIndex(value: Int) = setPageIndex(value)

    // What the widget reads: the default type and selection, and the mode's last one.
    val tabFlow get() = altName
    val selectionFlow get() = primaryName
    suspend fun defaultSelection(mode: ScheduleMode) = getDisplayName(mode).orEmpty()

    /**
     * Each flow maps the whole preferences snapshot, so it re-emits its current value whenever any
     * other key in the store changes. A missing key yields the default shown: 0, an empty string,
     * false or an empty set.
     */
    val pageIndex: Flow<Int> = context.dataStore.data.map {
        it[PreferenceKeys.pageIndexKey] ?: 0
    }

    val group: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.groupKey] ?: ""
    }

    val room: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.roomKey] ?: ""
    }

    val primaryName: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.primaryNameKey] ?: ""
    }

    val secondaryName: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.secondaryNameKey] ?: ""
    }

    val modeId: Flow<Int> = context.dataStore.data.map {
        it[PreferenceKeys.modeKey] ?: 0
    }

    val visibility: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.visibilityKey] ?: false
    }

    val altName: Flow<String> = context.dataStore.data.map {
        it[PreferenceKeys.altNameKey] ?: ""
    }

    val altVisibility: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.altVisibilityKey] ?: false
    }

    val teacherFlag: Flow<Boolean> = context.dataStore.data.map {
        it[PreferenceKeys.teacherFlagKey] ?: false
    }

    val hiddenClasses: Flow<Set<String>> = context.dataStore.data.map {
        it[PreferenceKeys.hiddenClassesKey] ?: emptySet()
    }

    val hiddenTeachers: Flow<Set<String>> = context.dataStore.data.map {
        it[PreferenceKeys.hiddenTeachersKey] ?: emptySet()
    }

    // Falls back to the primary name when no mode-specific name is stored
    suspend fun getDisplayName(mode: ScheduleMode): String? {
        // Reads one snapshot, so values can change between this call and any later read.
        val prefs = context.dataStore.data.first()
        return when (mode) {
            // If neither key is stored the result is an empty string, so this never returns null
            // despite the nullable return type.
            ScheduleMode.CLASS -> prefs[PreferenceKeys.classNameKey] ?: prefs[PreferenceKeys.primaryNameKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.shortNameKey] ?: prefs[PreferenceKeys.primaryNameKey] ?: ""
        }
    }

    /**
     * These read the same keys that the group and room flows expose, so setShortName also changes
     * what those flows emit.
     */
    suspend fun getShortName(mode: ScheduleMode): String? {
        val prefs = context.dataStore.data.first()
        return when (mode) {
            ScheduleMode.CLASS -> prefs[PreferenceKeys.groupKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.roomKey] ?: ""
        }
    }

    suspend fun getSubtitle(mode: ScheduleMode): String? {
        val prefs = context.dataStore.data.first()
        return when (mode) {
            // Returns an empty string rather than null when the key is absent.
            ScheduleMode.CLASS -> prefs[PreferenceKeys.subtitleKey] ?: ""
            ScheduleMode.TEACHER -> prefs[PreferenceKeys.teacherSubtitleKey] ?: ""
        }
    }

    suspend fun setVisibility(value: Boolean) {
        context.dataStore.edit { it[PreferenceKeys.visibilityKey] = value }
    }

    suspend fun setPageIndex(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.pageIndexKey] = value }
    }

    suspend fun setAltVisibility(value: Boolean) {
        context.dataStore.edit { it[PreferenceKeys.altVisibilityKey] = value }
    }

    suspend fun setModeId(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.modeKey] = value }
    }

    /**
     * Replaces the stored set outright, so callers must pass the full set rather than additions.
     */
    suspend fun setHiddenClasses(value: Set<String>) {
        context.dataStore.edit { it[PreferenceKeys.hiddenClassesKey] = value }
    }

    suspend fun setTeacherFlag(value: Boolean) {
        context.dataStore.edit { it[PreferenceKeys.teacherFlagKey] = value }
    }

    suspend fun setDayIndex(value: Int) {
        context.dataStore.edit { it[PreferenceKeys.dayIndexKey] = value }
    }

    suspend fun setHiddenTeachers(value: Set<String>) {
        context.dataStore.edit { it[PreferenceKeys.hiddenTeachersKey] = value }
    }

    /**
     * Removes every key in this store, including the day index, so every flow above falls back to
     * its default.
     */
    suspend fun clear() {
        context.dataStore.edit { it.clear() }
    }

    /**
     * Each setter runs its own edit transaction, so several setters called in a row are separate
     * writes and observers can see the states between them.
     */
    suspend fun setDisplayName(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.classNameKey
                ScheduleMode.TEACHER -> PreferenceKeys.shortNameKey
            }
            it[key] = value
        }
    }

    suspend fun setShortName(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.groupKey
                ScheduleMode.TEACHER -> PreferenceKeys.roomKey
            }
            it[key] = value
        }
    }

    suspend fun setSubtitle(mode: ScheduleMode, value: String) {
        context.dataStore.edit {
            val key = when (mode) {
                ScheduleMode.CLASS -> PreferenceKeys.subtitleKey
                ScheduleMode.TEACHER -> PreferenceKeys.teacherSubtitleKey
            }
            it[key] = value
        }
    }

    suspend fun setPrimaryName(value: String) {
        context.dataStore.edit { it[PreferenceKeys.primaryNameKey] = value }
    }

    suspend fun setSecondaryName(value: String) {
        context.dataStore.edit { it[PreferenceKeys.secondaryNameKey] = value }
    }

    suspend fun setAltName(value: String) {
        context.dataStore.edit { it[PreferenceKeys.altNameKey] = value }
    }
}
