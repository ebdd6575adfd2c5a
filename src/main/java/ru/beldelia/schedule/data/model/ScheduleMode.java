/*
 * Holds the two schedule modes and maps a tab string to one: "teachers" selects TEACHER and any
 * other string, including "classes", selects CLASS.
 */
package ru.beldelia.schedule.data.model;

import unnamed.ItemList;
import unnamed.ErrorBodyParser;
import unnamed.ConstructorMarker;

public enum ScheduleMode {
    CLASS, TEACHER;

    public static final Companion Companion = new Companion(null);
    /**
     * Built once from values(), in declaration order: CLASS, then TEACHER.
     */
    private static final ItemList entries = ErrorBodyParser.enumEntries(values());

    public static final class Companion {
        private Companion() {}

        public Companion(ConstructorMarker marker) {
            this();
        }

        public final ScheduleMode fromTab(String tab) {
            // A null tab throws NullPointerException here. The match is exact and case-sensitive,
            // so "Teachers" gives CLASS.
            tab.getClass();
            return tab.equals("teachers") ? ScheduleMode.TEACHER : ScheduleMode.CLASS;
        }
    }

    /** Companion.fromTab, as Kotlin callers reach it. */
    public static ScheduleMode fromTab(String tab) {
        return Companion.fromTab(tab);
    }

    public static ItemList getEntries() {
        return entries;
    }
}
