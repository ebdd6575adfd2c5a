/*
 * Builds a table indexed by ScheduleMode ordinal: CLASS maps to 1, TEACHER maps to 2, and every
 * other constant maps to 0. Switch statements over the enum use it.
 */
package unnamed;

import ru.beldelia.schedule.data.model.ScheduleMode;

public abstract class ScheduleModeMap {
    public static final int[] $SwitchMap$ru$beldelia$schedule$data$model$ScheduleMode;

    static {
        int[] map = new int[ScheduleMode.values().length];
        // Each store is guarded so that a missing constant leaves its slot at 0 and does not break
        // class initialization.
        try {
            map[ScheduleMode.CLASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ScheduleMode.TEACHER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$beldelia$schedule$data$model$ScheduleMode = map;
    }
}
