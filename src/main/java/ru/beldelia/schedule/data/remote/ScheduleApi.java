/*
 * Retrofit interface for a single endpoint, api.php, where the action query picks the operation.
 * Each method is a Kotlin suspend function: it takes a Continuation last and returns Object, which
 * is either the result or the suspension marker. The two static helpers fill in the action and
 * apply default arguments from a bitmask.
 */
package ru.beldelia.schedule.data.remote;

import ru.beldelia.schedule.data.model.ClassesResponse;
import ru.beldelia.schedule.data.model.DatesResponse;
import ru.beldelia.schedule.data.model.FreeRoomsResponse;
import ru.beldelia.schedule.data.model.HistoryResponse;
import ru.beldelia.schedule.data.model.LastImportResponse;
import ru.beldelia.schedule.data.model.ScheduleResponse;
import ru.beldelia.schedule.data.model.TeachersResponse;
import ru.beldelia.schedule.data.model.WeeksResponse;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.FetchScheduleContinuation;
import unnamed.ApiResponse;
import unnamed.FetchHistoryFlatContinuation;

public interface ScheduleApi {

    @GET("api.php")
    Object schedule(
        @Query("action") String action,
        @Query("class") String className,
        @Query("teacher") String teacherName,
        @Query("date") String date,
        Continuation<? super ApiResponse<ScheduleResponse>> continuation
    );

    /**
     * Bit 2 replaces className with null and bit 4 replaces teacherName with null, and Retrofit
     * leaves null query values out. For example, mask 6 sends only action=schedule and date.
     */
    static Object scheduleDefaults(
            ScheduleApi api, String className, String teacherName, String date, FetchScheduleContinuation continuation, int mask) {
        if ((mask & 2) != 0) className = null;
        if ((mask & 4) != 0) teacherName = null;
        return api.schedule("schedule", className, teacherName, date, continuation);
    }

    @GET("api.php")
    Object history(
        @Query("action") String action,
        @Query("class") String className,
        @Query("teacher") String teacherName,
        @Query("date") String date,
        Continuation<? super ApiResponse<HistoryResponse>> continuation
    );

    /**
     * Same as scheduleDefaults, but with action history. For example, mask 4 keeps the class and
     * drops the teacher.
     */
    static Object historyDefaults(
            ScheduleApi api, String className, String teacherName, String date, FetchHistoryFlatContinuation continuation, int mask) {
        if ((mask & 2) != 0) className = null;
        if ((mask & 4) != 0) teacherName = null;
        return api.history("history", className, teacherName, date, continuation);
    }

    /**
     * since_version is always sent. before_version is an Integer, so passing null leaves it out of
     * the query.
     */
    @GET("api.php")
    Object historySince(
        @Query("action") String action,
        @Query("since_version") int sinceVersion,
        @Query("before_version") Integer beforeVersion,
        Continuation<? super ApiResponse<HistoryResponse>> continuation
    );

    @GET("api.php")
    Object lastImport(@Query("action") String action, Continuation<? super ApiResponse<LastImportResponse>> continuation);

    @GET("api.php")
    Object classes(@Query("action") String action, Continuation<? super ApiResponse<ClassesResponse>> continuation);

    @GET("api.php")
    Object teachers(@Query("action") String action, Continuation<? super ApiResponse<TeachersResponse>> continuation);

    @GET("api.php")
    Object weeks(@Query("action") String action, Continuation<? super ApiResponse<WeeksResponse>> continuation);

    @GET("api.php")
    Object dates(
        @Query("action") String action,
        @Query("week") String week,
        Continuation<? super ApiResponse<DatesResponse>> continuation
    );

    /**
     * building is an int and always sent. A null date or time is left out.
     */
    @GET("api.php")
    Object freeRooms(
        @Query("action") String action,
        @Query("building") int building,
        @Query("date") String date,
        @Query("time") String time,
        Continuation<? super ApiResponse<FreeRoomsResponse>> continuation
    );
}
