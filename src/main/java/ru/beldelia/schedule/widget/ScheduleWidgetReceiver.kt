package ru.beldelia.schedule.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver
import unnamed.ScheduleWidgetProvider

/** Puts the schedule widget on the home screen. */
class ScheduleWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = ScheduleWidgetProvider()
}
