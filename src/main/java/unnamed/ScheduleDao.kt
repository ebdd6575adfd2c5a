/*
 * Keeps schedule lessons in the schedule_lessons table and reads them back. replace and
 * deleteOlderThan write through w23.O in one writing transaction, while observeLessons gives
 * createFlow the table name so its query reruns when that table changes. toEntity and toLesson
 * convert between ScheduleItem and LessonEntity, toLessonEntity reads a row by column name,
 * DaoQueryBlock finds a day's newest import time, and ReplaceScheduleBlock runs replace as a
 * suspend block.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import ru.beldelia.schedule.data.model.ScheduleItem


/** A row of schedule_lessons: one lesson with the time it was stored. */
data class LessonEntity(
    val id: Long,
    val date: String,
    val lessonNum: Int?,
    val timeStart: String?,
    val timeEnd: String?,
    val subject: String,
    val teacher: String?,
    val room: String?,
    val className: String?,
    val parallelGroup: String?,
    val importedAt: String?,
    val updatedAt: Long,
)

/** The DAO of schedule_lessons. */
class ScheduleDao(val database: RoomDatabase) {
    /**
     * id 0 is never written, since the insert in replace omits id; timestamp becomes updatedAt,
     * which deleteOlderThan compares.
     */
    fun toEntity(item: ScheduleItem, timestamp: Long) = LessonEntity(
        0, item.date, item.lessonNum, item.timeStart, item.timeEnd, item.subject, item.teacher,
        item.room, item.className, item.parallelGroup, item.importedAt, timestamp
    )

    /** Replaces the lessons of one class (byClass) or teacher on one date. */
    suspend fun replace(byClass: Boolean, name: String?, date: String?, lessons: List<LessonEntity>) =
        w23.O(database, false, true) { connection ->
            val column = if (byClass) "className" else "teacher"
            // The delete and the inserts share one transaction, so a failure during the inserts
            // also undoes the delete.
            connection.prepare("DELETE FROM schedule_lessons WHERE $column = ? AND date = ?").use {
                it.bindNullableText(1, name); it.bindNullableText(2, date); it.step()
            }
            connection.prepare(
                "INSERT INTO schedule_lessons (date, lessonNum, timeStart, timeEnd, subject, teacher, room, " +
                    "className, parallelGroup, importedAt, updatedAt) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            ).use { statement ->
                for (lesson in lessons) {
                    // One statement serves every lesson: reset readies it for another step, and
                    // all eleven parameters are bound anew each time, so nothing from the previous
                    // lesson is left.
                    statement.reset()
                    statement.bindText(1, lesson.date)
                    // A null lesson number becomes SQL NULL; otherwise it is widened to Long.
                    if (lesson.lessonNum == null) statement.bindNull(2) else statement.bindLong(2, lesson.lessonNum.toLong())
                    statement.bindNullableText(3, lesson.timeStart)
                    statement.bindNullableText(4, lesson.timeEnd)
                    statement.bindText(5, lesson.subject)
                    statement.bindNullableText(6, lesson.teacher)
                    statement.bindNullableText(7, lesson.room)
                    statement.bindNullableText(8, lesson.className)
                    statement.bindNullableText(9, lesson.parallelGroup)
                    statement.bindNullableText(10, lesson.importedAt)
                    statement.bindLong(11, lesson.updatedAt)
                    statement.step()
                }
            }
        }

    /**
     * The comparison is strict: with time 1000, a row at 999 is deleted and one at 1000 stays.
     */
    suspend fun deleteOlderThan(time: Long) = w23.O(database, false, true) { connection ->
        connection.prepare("DELETE FROM schedule_lessons WHERE updatedAt < ?").use { it.bindLong(1, time); it.step() }
    }

    /** The lessons of one class (byClass) or teacher on one date, in lesson order, as they change. */
    fun observeLessons(byClass: Boolean, name: String, date: String): Flow<List<LessonEntity>> =
        createFlow(database, false, arrayOf("schedule_lessons"), QueryLambda(date, name, if (byClass) 5 else 4))

    companion object {
        @JvmStatic
        fun toLesson(entity: LessonEntity) = ScheduleItem(
            entity.date, entity.lessonNum, entity.timeStart, entity.timeEnd, entity.subject, entity.teacher,
            entity.room, entity.className, entity.parallelGroup, entity.importedAt
        )
    }
}

internal fun SQLiteStatement.bindNullableText(index: Int, value: String?) =
    if (value == null) bindNull(index) else bindText(index, value)

/**
 * The column is looked up by name on each call, so the statement must select it; SQL NULL gives
 * null.
 */
private fun SQLiteStatement.text(name: String): String? {
    val index = getColumnNames().indexOf(name)
    return if (isNull(index)) null else getText(index)
}

/**
 * date and subject use !!, so a NULL there throws; lessonNum is read as text and parsed, so "3"
 * becomes 3.
 */
internal fun SQLiteStatement.toLessonEntity() = LessonEntity(
    getLong(getColumnNames().indexOf("id")), text("date")!!,
    text("lessonNum")?.toInt(), text("timeStart"), text("timeEnd"), text("subject")!!, text("teacher"),
    text("room"), text("className"), text("parallelGroup"), text("importedAt"),
    getLong(getColumnNames().indexOf("updatedAt"))
)

/** Reads the import time of the stored lessons: kind 3 for a class, 6 for a teacher, on a date. */
class DaoQueryBlock(private val date: String?, private val name: String?, private val kind: Int) : (SQLiteConnection) -> String? {
    override fun invoke(connection: SQLiteConnection): String? {
        // Kind 3 filters by className; any other kind by teacher.
        val column = if (kind == 3) "className" else "teacher"
        // Rows without importedAt are skipped, and the one with the largest updatedAt wins.
        return connection.prepare(
            "SELECT importedAt FROM schedule_lessons WHERE $column = ? AND date = ? AND importedAt IS NOT NULL " +
                "ORDER BY updatedAt DESC LIMIT 1"
        ).use {
            it.bindNullableText(1, name); it.bindNullableText(2, date)
            // No matching row makes step return false, giving null.
            if (it.step()) it.getText(0) else null
        }
    }
}

/** Replaces the stored lessons of a class (kind 0) or teacher (kind 1) on a date, in a transaction. */
class ReplaceScheduleBlock(
    private val store: ScheduleDao,
    private val date: String?,
    private val name: String?,
    private val lessons: List<LessonEntity>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend () -> Unit {
    /**
     * Kind 0 replaces a class's lessons; any other kind a teacher's.
     */
    override suspend fun invoke() = store.replace(kind == 0, name, date, lessons)
}
