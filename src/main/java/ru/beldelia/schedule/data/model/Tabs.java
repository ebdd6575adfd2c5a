/*
 * Holds the tab identifiers; TEACHERS is the exact string that ScheduleMode.fromTab checks for.
 */
package ru.beldelia.schedule.data.model;

public final class Tabs {
    public static final Tabs INSTANCE = new Tabs();
    public static final String TEACHERS = "teachers";
    public static final String CLASSES = "classes";
    public static final int $stable = 0;

    private Tabs() {
    }
}
