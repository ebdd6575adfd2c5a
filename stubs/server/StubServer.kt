// Stand-in for the school's api.php, which cannot be had here. It answers every action that
// ScheduleApi sends (schedule, history, classes, teachers, weeks, dates, free_rooms, last_import),
// computing each answer from a JSON data file (see school.json). A date in the file may be written
// relative to today: "+0" is today, "+1" tomorrow, "-2" two days back.
package stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * Binds a JDK HttpServer to loopback at the given port, where 0 lets the system pick a free one
 * that port and baseUrl then read back; start must be called before any request and stop ends
 * serving. Each call to /api.php has its query split into URL-decoded pairs, and its action is
 * logged in requests. The data file is then reloaded with its relative dates turned into ISO
 * dates, and answer builds one JsonObject for that action. An IllegalArgumentException, including
 * a NumberFormatException from a bad number, becomes status 400 with its message. Any other
 * failure becomes 500, and every reply goes out as UTF-8 JSON. In free_rooms, times are compared
 * as strings, so a time of "09:10" falls in a period of "09:00" to "09:45". A room counts as free
 * when no lesson has that room, date and period number.
 */
class StubServer(private val dataFile: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** The actions asked so far, in order, e.g. "schedule". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    init {
        server.createContext("/api.php") { exchange -> respond(exchange) }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val action = query["action"].orEmpty()
        requests.add(action)
        val (status, body) = try {
            200 to answer(action, query, load())
        } catch (e: IllegalArgumentException) {
            400 to JsonObject().apply { addProperty("error", e.message) }
        } catch (e: Exception) {
            500 to JsonObject().apply { addProperty("error", "data file: ${e.message}") }
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The data file, read anew for each request so that a test or a user may change it. */
    private fun load(): JsonObject {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        for (lesson in data.array("lessons")) lesson.asJsonObject.addProperty("date", resolveDate(lesson.asJsonObject.str("date")!!))
        for (version in data.array("versions")) for (detail in version.asJsonObject.array("details")) {
            detail.asJsonObject.addProperty("date", resolveDate(detail.asJsonObject.str("date")!!))
        }
        return data
    }

    private fun resolveDate(text: String) =
        if (text.startsWith("+") || text.startsWith("-")) LocalDate.now().plusDays(text.toLong()).toString() else text

    private fun answer(action: String, query: Map<String, String>, data: JsonObject): JsonObject {
        val lessons = data.array("lessons").map { it.asJsonObject }
        val result = JsonObject()
        when (action) {
            "classes" -> result.add("classes", names(lessons, "class"))
            "teachers" -> result.add("teachers", names(lessons, "teacher"))
            "last_import" -> {
                result.addProperty("imported_at", data.str("imported_at"))
                result.addProperty("status", "ok")
                result.addProperty("checked_at", data.str("checked_at"))
            }
            "weeks" -> result.add("weeks", JsonArray().apply {
                lessons.map { weekStart(it.str("date")!!) }.distinct().sorted().forEach { start ->
                    val end = start.plusDays(6)
                    add(JsonObject().apply {
                        addProperty("week_start", start.toString())
                        addProperty("week_end", end.toString())
                        addProperty("label", "%02d.%02d–%02d.%02d".format(start.dayOfMonth, start.monthValue, end.dayOfMonth, end.monthValue))
                    })
                }
            })
            "dates" -> {
                val week = LocalDate.parse(query["week"] ?: throw IllegalArgumentException("week is required"))
                result.add("dates", JsonArray().apply {
                    lessons.map { LocalDate.parse(it.str("date")) }.filter { weekStart(it.toString()) == week }
                        .distinct().sorted().forEach { date ->
                            add(JsonObject().apply {
                                addProperty("date", date.toString())
                                addProperty("day_of_week", date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale("ru")))
                            })
                        }
                })
            }
            "schedule" -> {
                val (field, name) = who(query)
                val date = query["date"]
                result.add("schedule", JsonArray().apply {
                    lessons.filter { it.str(field) == name && (date == null || it.str("date") == date) }
                        .sortedBy { it.get("lesson_num").asInt }
                        .forEach { add(scheduleItem(it, data)) }
                })
                result.addProperty("imported_at", data.str("imported_at"))
            }
            "history" -> history(query, data, result)
            "free_rooms" -> freeRooms(query, data, lessons, result)
            else -> throw IllegalArgumentException("unknown action: $action")
        }
        return result
    }

    private fun who(query: Map<String, String>) = when {
        query["class"] != null -> "class" to query["class"]
        query["teacher"] != null -> "teacher" to query["teacher"]
        else -> throw IllegalArgumentException("class or teacher is required")
    }

    private fun names(lessons: List<JsonObject>, field: String) =
        JsonArray().apply { lessons.mapNotNull { it.str(field) }.distinct().sorted().forEach { add(it) } }

    private fun weekStart(date: String) = LocalDate.parse(date).with(DayOfWeek.MONDAY)

    private fun period(data: JsonObject, lessonNum: Int) =
        data.array("lesson_times").map { it.asJsonObject }.firstOrNull { it.get("lesson_num").asInt == lessonNum }

    private fun scheduleItem(lesson: JsonObject, data: JsonObject) = JsonObject().apply {
        val num = lesson.get("lesson_num").asInt
        addProperty("date", lesson.str("date"))
        addProperty("lesson_num", num)
        addProperty("time_start", period(data, num)?.str("time_start"))
        addProperty("time_end", period(data, num)?.str("time_end"))
        addProperty("subject", lesson.str("subject"))
        addProperty("teacher", lesson.str("teacher"))
        addProperty("room", lesson.str("room"))
        addProperty("class_name", lesson.str("class"))
        addProperty("parallel_group", lesson.str("parallel_group"))
        addProperty("imported_at", data.str("imported_at"))
    }

    /** Versions newer than since_version (and older than before_version), newest first, 50 a page;
     *  or, for a class or teacher, the flat list of its changes (on date, when given). */
    private fun history(query: Map<String, String>, data: JsonObject, result: JsonObject) {
        val versions = data.array("versions").map { it.asJsonObject }.sortedByDescending { it.get("version").asInt }
        val since = query["since_version"]
        if (since != null) {
            val before = query["before_version"]?.toInt()
            result.add("history", JsonArray().apply {
                versions.filter { it.get("version").asInt > since.toInt() && (before == null || it.get("version").asInt < before) }
                    .take(50).forEach { version ->
                        add(JsonObject().apply {
                            addProperty("version", version.get("version").asInt)
                            addProperty("changed_at", version.str("changed_at"))
                            addProperty("count", version.array("details").size())
                            add("details", JsonArray().apply {
                                version.array("details").forEach { d ->
                                    add(d.asJsonObject.deepCopy().apply { addProperty("version", version.get("version").asInt) })
                                }
                            })
                        })
                    }
            })
            return
        }
        val (field, name) = who(query)
        val date = query["date"]
        val key = if (field == "class") "class_name" else "teacher"
        result.add("history", JsonArray())
        result.add("changes", JsonArray().apply {
            for (version in versions) for (d in version.array("details").map { it.asJsonObject }) {
                if (d.str(key) != name || (date != null && d.str("date") != date)) continue
                val p = d.get("lesson_num")?.takeIf { !it.isJsonNull }?.let { period(data, it.asInt) }
                add(d.deepCopy().apply {
                    addProperty("time_start", p?.str("time_start"))
                    addProperty("time_end", p?.str("time_end"))
                    addProperty("changed_at", version.str("changed_at"))
                })
            }
        })
    }

    /** The building's rooms at the lesson that holds time on date: free when no lesson is there. */
    private fun freeRooms(query: Map<String, String>, data: JsonObject, lessons: List<JsonObject>, result: JsonObject) {
        val building = query["building"]?.toInt() ?: throw IllegalArgumentException("building is required")
        val date = query["date"] ?: throw IllegalArgumentException("date is required")
        val time = query["time"] ?: throw IllegalArgumentException("time is required")
        val times = data.array("lesson_times").map { it.asJsonObject }
        val current = times.firstOrNull { time >= it.str("time_start")!! && time < it.str("time_end")!! }
        val rooms = data.getAsJsonObject("buildings").getAsJsonArray(building.toString())?.map { it.asString } ?: emptyList()
        result.addProperty("building", building)
        result.addProperty("date", date)
        result.addProperty("time", time)
        result.add("periods", JsonArray().apply {
            times.forEach { t -> add(JsonObject().apply { addProperty("time_start", t.str("time_start")); addProperty("time_end", t.str("time_end")) }) }
        })
        result.add("lesson_starts", JsonArray().apply {
            times.forEach { t -> add(JsonObject().apply { addProperty("lesson_num", t.get("lesson_num").asInt); addProperty("time_start", t.str("time_start")) }) }
        })
        val statuses = rooms.map { room ->
            val lesson = current?.let { c ->
                lessons.firstOrNull { it.str("room") == room && it.str("date") == date && it.get("lesson_num").asInt == c.get("lesson_num").asInt }
            }
            (lesson?.let { scheduleItem(it, data) } ?: JsonObject()).apply {
                addProperty("name", room)
                addProperty("free", lesson == null)
            }
        }
        result.addProperty("free_count", statuses.count { it.get("free").asBoolean })
        result.add("rooms", JsonArray().apply { statuses.forEach { add(it) } })
    }

    private fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.array(name: String) = getAsJsonArray(name) ?: JsonArray()

    companion object {
        /** Serves a data file until stopped: StubServer [data file] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val file = File(args.getOrElse(0) { "stubs/server/school.json" })
            val server = StubServer(file, args.getOrElse(1) { "8765" }.toInt()).start()
            println("api.php stand-in serving ${file.path} at ${server.baseUrl}api.php")
        }
    }
}
