package unnamed

import ru.beldelia.schedule.data.model.HistoryVersion

/**
 * The changes in these versions that touch the user's classes or teachers: their count, and the
 * classes and teachers they touch, each named once, in the order first met.
 */
fun List<HistoryVersion>.splitItems(userGroups: Set<String>, userTeachers: Set<String>): Pair<Int, List<String>> {
    var count = 0
    val names = LinkedHashSet<String>()
    for (detail in flatMap { it.details }) {
        val byClass = detail.className in userGroups
        val byTeacher = detail.teacher != null && detail.teacher in userTeachers
        if (!byClass && !byTeacher) continue
        count++
        if (byClass) names.add(detail.className)
        if (byTeacher) names.add(detail.teacher!!)
    }
    return count to names.toList()
}
