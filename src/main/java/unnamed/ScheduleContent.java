/*
 * Composable body of the schedule screen. It lays out the lessons in a padded, spaced lazy column,
 * keeps a per-group expanded flag, and launches a scroll effect tied to the selected week and day.
 * Each of the three pieces is cached in the composer's remembered slots and rebuilt only when one
 * of its keys changes or the slot is still empty. The remember calls must stay in this order
 * because the composer reads slots by position.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;

import ru.beldelia.schedule.data.model.ScheduleMode;

public final class ScheduleContent implements TriFunction {
    public final ScheduleState group;
    public final List lessons;
    public final boolean compact;
    public final ScheduleMode mode;
    public final List days;
    public final Integer selectedWeek;
    public final SelectionState dateRange;
    public final String title;
    public final UnaryCallback onItemClick;
    public final UnaryCallback onLongClick;
    public final int dayIndex;

    public ScheduleContent(ScheduleState group, List lessons, boolean compact, ScheduleMode mode, List days, Integer selectedWeek, SelectionState dateRange, String title, UnaryCallback onItemClick, UnaryCallback onLongClick, int dayIndex) {
        this.group = group;
        this.lessons = lessons;
        this.compact = compact;
        this.mode = mode;
        this.days = days;
        this.selectedWeek = selectedWeek;
        this.dateRange = dateRange;
        this.title = title;
        this.onItemClick = onItemClick;
        this.onLongClick = onLongClick;
        this.dayIndex = dayIndex;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer $composer = (Composer) obj2;
        int $changed = (Integer) obj3;
        // When the composer reports nothing to do, the whole group is skipped, so none of the
        // remembered values below are read or replaced.
        if ($composer.shouldExecute(1 & $changed, (17 & $changed) != 16)) {
            ListState listState = ListStates.rememberListState(0, $composer, 3);
            UiModifier modifier = Paddings.padding(BaseModifiers.root, 12.0f, 0.0f, 2);
            SpacedArrangement arrangement = new SpacedArrangement(6.0f, new ArrangementAlignment((byte) 1));
            ContentPadding contentPadding = Paddings.paddingValues(0.0f, 0.0f, 0.0f, 16.0f, 7);
            ScheduleState group = this.group;
            List lessons = this.lessons;
            // every key is compared in order, so the composer slots stay aligned
            boolean blockChanged = $composer.changedInstance(group)
                    | $composer.changedInstance(lessons)
                    | $composer.changed(this.compact)
                    | $composer.changed(this.mode.ordinal())
                    | $composer.changedInstance(this.days)
                    | $composer.changed(this.selectedWeek)
                    | $composer.changedInstance(this.dateRange)
                    | $composer.changed(this.title)
                    | $composer.changed(this.onItemClick)
                    | $composer.changed(this.onLongClick);
            Object blockContent = $composer.rememberedValue();
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            // The list content is rebuilt when any key differs, including the mode compared by its
            // ordinal, or on the first composition when the slot still holds the empty marker.
            if (blockChanged || blockContent == empty) {
                blockContent = new ScheduleBlockContent(group, lessons, this.compact, this.dateRange, this.mode, this.days, this.selectedWeek, this.title, this.onItemClick, this.onLongClick);
                $composer.updateRememberedValue(blockContent);
            }
            // The cached block content is passed as the item builder, so unchanged inputs reuse
            // the same instance across recompositions.
            ListSplitKt.lazyColumn(modifier, listState, contentPadding, arrangement, null, null, false, null, (Callback) blockContent, $composer, 24966, 488);
            String groupId = group.id;
            String groupName = group.name;
            // The flag starts false and is reset to false whenever the group id or name changes;
            // the non-short-circuit or keeps both comparisons running so their slots are consumed
            // each time.
            boolean groupChanged = $composer.changed(groupId) | $composer.changed(groupName);
            Object expandedState = $composer.rememberedValue();
            if (groupChanged || expandedState == empty) {
                expandedState = ListSplitKt.mutableStateOf(Boolean.FALSE);
                $composer.updateRememberedValue(expandedState);
            }
            ValueState isExpanded = (ValueState) expandedState;
            String effectKey = group.id;
            Integer selectedWeek = this.selectedWeek;
            // After a group change isExpanded is a fresh state object, so that change alone also
            // rebuilds the scroll effect.
            boolean effectChanged = $composer.changed(selectedWeek) | $composer.changed(isExpanded) | $composer.changedInstance(lessons) | $composer.changed(effectKey) | $composer.changed(listState);
            int dayIndex = this.dayIndex;
            effectChanged = effectChanged | $composer.changed(dayIndex);
            Object scrollEffect = $composer.rememberedValue();
            if (effectChanged || scrollEffect == empty) {
                // The effect object captures the list state, day index and expanded flag, and is
                // rebuilt whenever any of these, the week, the lessons or the group id differ.
                ListScrollEffect effect = new ListScrollEffect(selectedWeek, lessons, effectKey, listState, dayIndex, isExpanded, null);
                $composer.updateRememberedValue(effect);
                scrollEffect = effect;
            }
            // The lessons, the selected week and the group id are handed over as the effect's keys
            // together with the remembered effect object.
            Effects.launchedEffect(lessons, selectedWeek, effectKey, (SuspendFunction2) scrollEffect, $composer);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
