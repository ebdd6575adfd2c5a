package ru.beldelia.schedule.data.remote;

import ru.beldelia.schedule.data.model.ClassesResponse;
import ru.beldelia.schedule.data.model.DatesResponse;
import ru.beldelia.schedule.data.model.FreeRoomsResponse;
import ru.beldelia.schedule.data.model.HistoryResponse;
import ru.beldelia.schedule.data.model.LastImportResponse;
import ru.beldelia.schedule.data.model.ScheduleResponse;
import ru.beldelia.schedule.data.model.TeachersResponse;
import ru.beldelia.schedule.data.model.WeeksResponse;

import unnamed.QueryParam;
import unnamed.Continuation;
import unnamed.HttpGet;
import unnamed.FetchScheduleContinuation;
import unnamed.ApiResponse;
import unnamed.FetchHistoryFlatContinuation;

/**
 * Every endpoint is a GET on api.php, and the action query parameter selects the operation. Each
 * call is suspending and takes a continuation.
 */
public interface ScheduleApi {

    @HttpGet("api.php")
    Object schedule(
        @QueryParam("action") String action,
        @QueryParam("class") String className,
        @QueryParam("teacher") String teacherName,
        @QueryParam("date") String date,
        Continuation<? super ApiResponse<ScheduleResponse>> continuation
    );

    /**
     * The mask marks which defaulted arguments to replace with null. Bit 2 clears className and
     * bit 4 clears teacherName, so mask 6 clears both. The date is always passed, and the action
     * is always "schedule".
     */
    static Object scheduleDefaults(
            ScheduleApi api, String className, String teacherName, String date, FetchScheduleContinuation continuation, int mask) {
        if ((mask & 2) != 0) className = null;
        if ((mask & 4) != 0) teacherName = null;
        return api.schedule("schedule", className, teacherName, date, continuation);
    }

    @HttpGet("api.php")
    Object history(
        @QueryParam("action") String action,
        @QueryParam("class") String className,
        @QueryParam("teacher") String teacherName,
        @QueryParam("date") String date,
        Continuation<? super ApiResponse<HistoryResponse>> continuation
    );

    /**
     * Same mask rule as scheduleDefaults, with the action fixed to "history".
     */
    static Object historyDefaults(
            ScheduleApi api, String className, String teacherName, String date, FetchHistoryFlatContinuation continuation, int mask) {
        if ((mask & 2) != 0) className = null;
        if ((mask & 4) != 0) teacherName = null;
        return api.history("history", className, teacherName, date, continuation);
    }

    /**
     * sinceVersion is a primitive and always has a value. beforeVersion is boxed so it can be
     * null.
     */
    @HttpGet("api.php")
    Object historySince(
        @QueryParam("action") String action,
        @QueryParam("since_version") int sinceVersion,
        @QueryParam("before_version") Integer beforeVersion,
        Continuation<? super ApiResponse<HistoryResponse>> continuation
    );

    @HttpGet("api.php")
    Object lastImport(@QueryParam("action") String action, Continuation<? super ApiResponse<LastImportResponse>> continuation);

    @HttpGet("api.php")
    Object classes(@QueryParam("action") String action, Continuation<? super ApiResponse<ClassesResponse>> continuation);

    @HttpGet("api.php")
    Object teachers(@QueryParam("action") String action, Continuation<? super ApiResponse<TeachersResponse>> continuation);

    @HttpGet("api.php")
    Object weeks(@QueryParam("action") String action, Continuation<? super ApiResponse<WeeksResponse>> continuation);

    @HttpGet("api.php")
    Object dates(
        @QueryParam("action") String action,
        @QueryParam("week") String week,
        Continuation<? super ApiResponse<DatesResponse>> continuation
    );

    /**
     * building is a primitive int, so a value must always be supplied.
     */
    @HttpGet("api.php")
    Object freeRooms(
        @QueryParam("action") String action,
        @QueryParam("building") int building,
        @QueryParam("date") String date,
        @QueryParam("time") String time,
        Continuation<? super ApiResponse<FreeRoomsResponse>> continuation
    );
}
