/*
 * Loads the selected schedule and reports through a shared state flow in a fixed order: mark
 * loading, ensure entities, ensure weeks or dates, refresh the local store, then write one
 * combined result. Every write is a compareAndSet retry on a copy of the latest value, so fields
 * changed elsewhere meanwhile are kept. Early exits clear loading and skip onLoadFinished.
 */
package unnamed

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import ru.beldelia.schedule.data.model.ScheduleMode

class ScheduleLoader(
    private val forceReload: Boolean,
    private val repository: ScheduleViewModel,
    private val silent: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = repository.stateFlow
        val deps = repository.deps

        if (forceReload) {
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(isLoading = true))) break
            }
        }

        if (state.value.names.isEmpty()) {
            // If the entity load fails, loading and progress are cleared and the method returns
            // before any refresh.
            val loaded = repository.loadEntities()
            if (!loaded) {
                while (true) {
                    val value = state.value
                    if (state.compareAndSet(value, value.copy(progressText = null, isLoading = false))) break
                }
                return
            }
        }

        repository.emitStatus()

        // Weeks are reloaded when they are missing or no week is selected; otherwise dates are
        // loaded only if they are empty.
        if (state.value.weeks.isEmpty() || state.value.selectedWeek.isBlank()) {
            repository.loadWeeks()
        } else if (state.value.dates.isEmpty()) {
            repository.loadDates(state.value.selectedWeek)
        }

        val current = state.value
        val selectedEntity = current.selectedEntity
        val selectedGroup = current.selectedGroup
        // Without both an entity and a group there is nothing to refresh, so loading ends here.
        if (selectedEntity.isBlank() || selectedGroup.isBlank()) {
            while (true) {
                val value = state.value
                if (state.compareAndSet(value, value.copy(progressText = null, isLoading = false))) break
            }
            return
        }

        val refreshResult = try {
            val mode: ScheduleMode = repository.mode
            deps.localStore.refreshSchedule(mode, selectedEntity, selectedGroup, forceReload)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Exception) {
            RefreshResult.Failed()
        }

        // A Skipped refresh counts as having data, just like Success.
        val hasData = refreshResult is RefreshResult.Skipped || refreshResult is RefreshResult.Success

        val hasActual = repository.isSelectionValid(selectedEntity, selectedGroup)
        val snapshot = repository.fetchSelection(selectedEntity, selectedGroup)

        // Something can be shown: fresh or stale data, imported data or cached entries
        val hasContent = hasData || hasActual || repository.lessons.value.isNotEmpty()
        val datesEmpty = state.value.dates.isEmpty()
        val failure = refreshResult as? RefreshResult.Failed

        while (true) {
            val value = state.value
            // A failure is not reported when empty results are allowed and imported data exists
            val message = if (failure != null && !(failure.isTransient && hasActual)) {
                val text = failure.message
                if (text == null || text.isBlank()) {
                    if (datesEmpty) (deps.context as Context).getString(2131689631)
                    else if (hasContent) (deps.context as Context).getString(2131689626)
                    else (deps.context as Context).getString(2131689619)
                } else text
            } else null

            // This is the complement of the error case above: a transient failure with imported
            // data sets this status instead of an error.
            val extraMessage = if (failure != null && failure.isTransient && hasActual) {
                (deps.context as Context).getString(2131689611)
            } else null

            // The elvis sits inside the hasContent branch, so the Skipped label wins, the fetched
            // snapshot is the fallback, and no content clears the label.
            val label = if (hasContent) (refreshResult as? RefreshResult.Skipped)?.snapshotLabel ?: snapshot else null

            if (state.compareAndSet(
                    value,
                    value.copy(
                        progressText = null,
                        isLoading = false,
                        error = message,
                        importStatus = extraMessage,
                        snapshotLabel = label
                    )
                )
            ) break
        }

        if (hasContent) {
            // A follow-up refresh needs content, and also either silent or a selected group equal
            // to today's date string.
            if (silent || selectedGroup == today().toString()) {
                repository.startRefresh(silent)
            }
        }

        repository.onLoadFinished()
    }
}
