/*
 * Declares the database's two DAO accessors, which the _Impl subclass implements.
 */
package ru.beldelia.schedule.data.local;

import unnamed.ScheduleDao;
import unnamed.BaseRoomDatabase;
import unnamed.CacheStore;

public abstract class AppDatabase extends BaseRoomDatabase {
    public abstract ScheduleDao getScheduleDao();
    public abstract CacheStore getMetaDao();
}
