package unnamed;

import android.content.Context;

import ru.beldelia.schedule.data.model.ScheduleMode;

/**
 * Keeps updateSchedule's locals and resume label across suspension.
 */
public final class LoadScheduleContinuation extends hw {
    public Context context;
    public ScheduleDao repository;
    public SettingsRepository scope;
    public ScheduleRepository4 cache;
    public ScheduleMode mode;
    public String startDate;
    public String endDate;
    public Object result;
    public int label;
    public final ScheduleWidgetProvider owner;

    public LoadScheduleContinuation(ScheduleWidgetProvider scheduleWidgetProvider, hw continuation) {
        super(continuation);
        this.owner = scheduleWidgetProvider;
    }

    @Override
    public final Object s(Object result) {
        this.result = result;
        // Setting the sign bit of label tells updateSchedule this call resumes this continuation
        // rather than starting a new run.
        this.label |= Integer.MIN_VALUE;
        return this.owner.provideWidget(this.context, this);
    }
}
