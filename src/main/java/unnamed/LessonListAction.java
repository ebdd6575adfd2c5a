/*
 * Compose lambda that draws the schedule widget's lesson list through the provider's
 * renderSchedule. The constructor used fixes which of two behaviours invoke runs. The
 * seven-argument form takes schedule items and turns them into display rows on each executed
 * composition. The eight-argument form receives rows that are already built and calls rendering
 * again with change flags computed by the runtime helper.
 */
package unnamed;

import android.content.Context;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.beldelia.schedule.data.model.ScheduleItem;

public final class LessonListAction implements SuspendFunction2 {
    // 0: maps the schedule items to rows, 1: recomposes with the prepared rows
    public final byte classId;
    public final Context context;
    public final String date;
    public final String groupName;
    public final List<ScheduleItem> items;
    public final Integer weekNumber;
    public final String teacherName;
    public final ScheduleWidgetProvider provider;

    /**
     * Takes rows that are already prepared and selects the default branch, which later casts the
     * list to ArrayList, so callers must pass that type here.
     */
    public LessonListAction(ScheduleWidgetProvider provider, Context context, String date, String groupName, String teacherName, Integer weekNumber, ArrayList items, int changed) {
        this.classId = 1;
        this.provider = provider;
        this.context = context;
        this.date = date;
        this.groupName = groupName;
        this.teacherName = teacherName;
        this.weekNumber = weekNumber;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                // The row mapping and rendering run only when the composer asks for it; otherwise
                // the whole group is skipped.
                if (composer.shouldExecute(1 & changed, (changed & 3) != 2)) {
                    // The list is presized from the item collection. A null start time or room
                    // becomes an empty string, so each LessonRow gets non-null text for those two
                    // fields, while the lesson number and subject pass through unchanged.
                    ArrayList rows = new ArrayList(CollectionUtils.sizeOrDefault(this.items, 10));
                    for (ScheduleItem scheduleItem : this.items) {
                        String timeStart;
                        String room;
                        rows.add(new LessonRow(scheduleItem.getLessonNum(),
                                (timeStart = scheduleItem.getTimeStart()) == null ? "" : timeStart,
                                scheduleItem.getSubject(),
                                (room = scheduleItem.getRoom()) != null ? room : ""));
                    }
                    this.provider.renderSchedule(this.context, this.groupName, this.date, this.teacherName, this.weekNumber, rows, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // In this branch items holds the rows built earlier, so the cast relies on the
                // eight-argument constructor having been used.
                ArrayList rowList = (ArrayList) this.items;
                Composer composer2 = (Composer) obj;
                // The change flags are recomputed through the runtime helper instead of coming
                // from the caller's second argument, which this branch ignores.
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                this.provider.renderSchedule(this.context, this.groupName, this.date, this.teacherName, this.weekNumber, rowList, composer2, flags);
                return Unit.INSTANCE;
        }
    }

    public LessonListAction(ScheduleWidgetProvider provider, Context context, String date, String groupName, String teacherName, Integer weekNumber, List items) {
        this.classId = 0;
        this.provider = provider;
        this.context = context;
        this.date = date;
        this.groupName = groupName;
        this.teacherName = teacherName;
        this.weekNumber = weekNumber;
        this.items = items;
    }
}
