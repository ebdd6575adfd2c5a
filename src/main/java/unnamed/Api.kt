package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.beldelia.schedule.data.model.ErrorResponse
import ru.beldelia.schedule.data.model.HistoryResponse
import ru.beldelia.schedule.data.model.ScheduleResponse
import ru.beldelia.schedule.data.remote.ScheduleApi

typealias JsonName = SerializedName
typealias ej2 = SerializedName

/** One answer of api.php: the HTTP status (meta), the decoded body and the raw error body. */
class ApiResponse<T>(response: Response<T>) {
    val meta: okhttp3.Response = response.raw()
    val body: T? = response.body()
    val errorBody: String? = response.errorBody()?.string()
}

val okhttp3.Response.isOk: Boolean get() = isSuccessful

/** A non-OK answer: the server's error text and the HTTP code. */
class HttpException(val errorMessage: String?, val code: Int) : Exception(errorMessage ?: "HTTP $code")

object ErrorBodyParser {
    /** A future that the task's action completes, run on the task's executor. */
    @JvmStatic
    fun future(task: ExecutorTask) = WorkFuture().also { future ->
        task.executor.execute { runCatching { task.action.run() }.fold({ future.complete(it) }, { future.completeExceptionally(it) }) }
    }

    /** An enum's entries as the read-only list Kotlin gives them. */
    @JvmStatic
    fun enumEntries(values: Array<out Enum<*>>): ItemList = EnumEntryList(values.copyOf())

    /** The server's error text from an error body shaped as ErrorResponse, or null. */
    @JvmStatic
    fun parse(response: ApiResponse<*>, gson: Gson): String? =
        runCatching { gson.fromJson(response.errorBody, ErrorResponse::class.java)?.error }.getOrNull()
}

/** Hands Retrofit's suspend calls back as ApiResponse, whatever their HTTP status. */
class ApiResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val wrapped = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(wrapped) != ApiResponse::class.java) return null
        val bodyType = getParameterUpperBound(0, wrapped as ParameterizedType)
        return object : CallAdapter<Any, Call<ApiResponse<Any>>> {
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResponse<Any>> = ApiResponseCall(call)
        }
    }

    private class ApiResponseCall<T>(private val call: Call<T>) : Call<ApiResponse<T>> {
        override fun enqueue(callback: Callback<ApiResponse<T>>) = call.enqueue(object : Callback<T> {
            override fun onResponse(c: Call<T>, response: Response<T>) =
                callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse(response)))
            override fun onFailure(c: Call<T>, t: Throwable) = callback.onFailure(this@ApiResponseCall, t)
        })
        override fun execute(): Response<ApiResponse<T>> = Response.success(ApiResponse(call.execute()))
        override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(call.clone())
        override fun isExecuted() = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled() = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }
}

fun createScheduleApi(baseUrl: String, gson: Gson): ScheduleApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addCallAdapterFactory(ApiResponseAdapterFactory())
    .addConverterFactory(GsonConverterFactory.create(gson))
    .build()
    .create(ScheduleApi::class.java)

// ScheduleApi's calls with defaulted arguments, in the form the repository uses.
class FetchScheduleContinuation(c: Continuation<ApiResponse<ScheduleResponse>>) : Continuation<ApiResponse<ScheduleResponse>> by c
class FetchHistoryFlatContinuation(c: Continuation<ApiResponse<HistoryResponse>>) : Continuation<ApiResponse<HistoryResponse>> by c

suspend fun ScheduleApi.fetchSchedule(className: String?, teacherName: String?, date: String?): ApiResponse<ScheduleResponse> =
    suspendCoroutineUninterceptedOrReturn { ScheduleApi.scheduleDefaults(this, className, teacherName, date, FetchScheduleContinuation(it), 0) }
suspend fun ScheduleApi.history(className: String? = null, teacherName: String? = null, date: String?): ApiResponse<HistoryResponse> =
    suspendCoroutineUninterceptedOrReturn { ScheduleApi.historyDefaults(this, className, teacherName, date, FetchHistoryFlatContinuation(it), 0) }

/** A fetch's value: fresh from the server or the cache (Success), or a stale cached one (Failure). */
sealed class RepoResult<T>(val data: T, val isFromCache: Boolean, val errorMessage: String?, val isNetworkError: Boolean)
class Success<T>(data: T) : RepoResult<T>(data, false, null, false)
class Failure<T>(data: T, errorMessage: String?, isNetworkError: Boolean) : RepoResult<T>(data, true, errorMessage, isNetworkError)

/** Versions gathered by fetchAllHistory; complete is false when the page limit ran out first. */
class HistoryPages(val items: List<ru.beldelia.schedule.data.model.HistoryVersion>, val complete: Boolean)

sealed class RefreshResult {
    /** Refreshed less than a minute ago; the stored lessons stand. */
    object Skipped : RefreshResult() {
        val snapshotLabel: String? = null
    }
    class Success(val importedAt: String?) : RefreshResult()
    class Failed(val message: String? = null, val isTransient: Boolean = false) : RefreshResult()
}

object ImportedAtFormat {
    val importedAtPattern = Regex("""(\d{4}-\d{2}-\d{2})[T ](\d{2}:\d{2}(?::\d{2})?)""")
    val zone: java.time.ZoneId get() = java.time.ZoneId.systemDefault()
    val outputFormatter: java.time.format.DateTimeFormatter = java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
}
