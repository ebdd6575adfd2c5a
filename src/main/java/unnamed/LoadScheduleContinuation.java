/*
 * Holds the saved locals and the resume label of a suspended ScheduleWidgetProvider.provideWidget
 * call, so that call can pick up where it left off.
 */
package unnamed;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import ru.beldelia.schedule.data.model.ScheduleMode;

public final class LoadScheduleContinuation extends ContinuationImpl {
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

    public LoadScheduleContinuation(ScheduleWidgetProvider scheduleWidgetProvider, Continuation continuation) {
        super(continuation);
        this.owner = scheduleWidgetProvider;
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label tells provideWidget that it is being resumed with result,
        // not started fresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.provideWidget(this.context, this);
    }
}
