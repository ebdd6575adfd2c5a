/*
 * Implements the database. Each DAO is built lazily on first request and reused after that, and
 * the table tracker watches the schedule_lessons and meta_cache tables. Open handling goes to
 * AppDatabaseOpenDelegate. No auto-migrations or specs are declared, and each DAO class maps to an
 * empty converter list.
 */
package ru.beldelia.schedule.data.local;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.DaoLambda;
import unnamed.AppDatabaseOpenDelegate;
import unnamed.KotlinClassRef;
import unnamed.ScheduleDao;
import unnamed.LazyValue;
import unnamed.OpenDelegate;
import unnamed.CacheStore;
import unnamed.EmptyItems;
import unnamed.ClassRefs;
import unnamed.TableObserverTracker;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Created on the first getScheduleDao call and cached for later calls.
  public final LazyValue scheduleDao = new LazyValue(new DaoLambda(this, (byte) 0));

  // Created on the first getMetaDao call and cached for later calls.
  public final LazyValue metaDao = new LazyValue(new DaoLambda(this, (byte) 1));

  @Override
  public final TableObserverTracker createTableTracker() {
    final LinkedHashMap _shadowTablesMap = new LinkedHashMap<>();
    final LinkedHashMap _viewTables = new LinkedHashMap<>();
    // With no shadow or view tables, both maps stay empty and only the two named tables are
    // tracked.
    return new TableObserverTracker(this, _shadowTablesMap, _viewTables, "schedule_lessons", "meta_cache");
  }

  @Override
  public final OpenDelegate createOpenDelegate() {
    return new AppDatabaseOpenDelegate(this);
  }

  @Override
  public final List createAutoMigrations(final LinkedHashMap autoMigrationSpecs) {
    // Returns a fresh empty list on every call, whatever specs are passed in.
    return new ArrayList<>();
  }

  @Override
  public final Set getAutoMigrationSpecs() {
    return new LinkedHashSet<>();
  }

  @Override
  public final LinkedHashMap getTypeConverters() {
    final LinkedHashMap _typeConvertersMap = new LinkedHashMap<>();
    final KotlinClassRef scheduleDaoClass = ClassRefs.of(ScheduleDao.class);
    final EmptyItems noConverters = EmptyItems.INSTANCE;
    // The same empty instance serves both DAO classes, so neither declares a type converter.
    _typeConvertersMap.put(scheduleDaoClass, noConverters);
    _typeConvertersMap.put(ClassRefs.of(CacheStore.class), noConverters);
    return _typeConvertersMap;
  }

  @Override
  public final ScheduleDao getScheduleDao() {
    return (ScheduleDao) scheduleDao.getValue();
  }

  @Override
  public final CacheStore getMetaDao() {
    return (CacheStore) metaDao.getValue();
  }
}
