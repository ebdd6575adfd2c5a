package ru.beldelia.schedule.data.local;

import unnamed.ScheduleRepository2;
import unnamed.BaseRoomDatabase;
import unnamed.CacheStore;

/**
 * Room database that exposes the schedule and meta DAOs.
 */
public abstract class AppDatabase extends BaseRoomDatabase {
    public abstract ScheduleRepository2 getScheduleDao();
    public abstract CacheStore getMetaDao();
}
