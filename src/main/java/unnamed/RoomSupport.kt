/*
 * Adapts Room's RoomDatabase to a subclass that supplies its tracker, auto-migrations and type
 * converters through raw-typed abstract methods, and defines the cache's schema. Room gets its
 * tracker from createInvalidationTracker, which comes from createTableTracker; the open delegate
 * creates both tables and starts tracking on each open through initTracker; clearAllTables clears
 * the tables the tracker was built with. The rest are small adapters: a lazy value, an empty list,
 * class references Java can name, a DAO factory, and w23's forwarding functions.
 */
package unnamed

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import ru.beldelia.schedule.data.local.AppDatabase_Impl

/** RoomDatabase under the member names AppDatabase_Impl overrides. */
abstract class BaseRoomDatabase : RoomDatabase() {
    /**
     * clearAllTables casts invalidationTracker back to TableObserverTracker, which holds only
     * because the tracker Room keeps is the one returned here through createInvalidationTracker.
     */
    abstract fun createTableTracker(): TableObserverTracker
    abstract fun createAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): List<*>
    abstract fun getAutoMigrationSpecs(): Set<*>
    abstract fun getTypeConverters(): LinkedHashMap<*, *>

    override fun createInvalidationTracker(): InvalidationTracker = createTableTracker()

    /**
     * Room's map is copied into a LinkedHashMap, in its iteration order, for the raw-typed method;
     * the returned list is cast unchecked, so a wrong element type fails only where Room uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> = createAutoMigrations(LinkedHashMap<Any?, Any?>(autoMigrationSpecs) as LinkedHashMap<*, *>) as List<Migration>

    @Suppress("UNCHECKED_CAST")
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
        getAutoMigrationSpecs() as Set<KClass<out AutoMigrationSpec>>

    @Suppress("UNCHECKED_CAST")
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        getTypeConverters() as Map<KClass<*>, List<KClass<*>>>

    /**
     * The spread hands the tracker's table array to performClear as separate names, after false as
     * its first argument.
     */
    override fun clearAllTables() = performClear(false, *(invalidationTracker as TableObserverTracker).tables)

    /** The open delegate starts table tracking on each opened connection. */
    fun initTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
}

/**
 * Keeps the table names as a property besides passing them to InvalidationTracker, so
 * clearAllTables can read them back.
 */
class TableObserverTracker(
    database: RoomDatabase,
    shadowTablesMap: Map<String, String>,
    viewTables: Map<String, Set<String>>,
    vararg val tables: String
) : InvalidationTracker(database, shadowTablesMap, viewTables, *tables)

abstract class OpenDelegate(version: Int, identityHash: String, legacyIdentityHash: String) :
    RoomOpenDelegate(version, identityHash, legacyIdentityHash)

/** Schema of the app's cache: lessons by class or teacher and date, and keyed JSON entries. */
class AppDatabaseOpenDelegate(private val database: BaseRoomDatabase) :
    OpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
    override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes a repeated call a no-op; inserts that leave id out get a new
        // AUTOINCREMENT id.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `schedule_lessons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`date` TEXT NOT NULL, `lessonNum` INTEGER, `timeStart` TEXT, `timeEnd` TEXT, `subject` TEXT NOT NULL, " +
                "`teacher` TEXT, `room` TEXT, `className` TEXT, `parallelGroup` TEXT, `importedAt` TEXT, " +
                "`updatedAt` INTEGER NOT NULL)"
        )
        // key is the primary key, so meta_cache holds one row per key.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `meta_cache` (`key` TEXT NOT NULL, `json` TEXT NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`))"
        )
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `schedule_lessons`")
        connection.execSQL("DROP TABLE IF EXISTS `meta_cache`")
    }

    override fun onCreate(connection: SQLiteConnection) {}
    /**
     * Each opened connection goes through initTracker, so table changes reach the invalidation
     * tracker and the flows built on it.
     */
    override fun onOpen(connection: SQLiteConnection) = database.initTracker(connection)
    override fun onPreMigrate(connection: SQLiteConnection) {}
    override fun onPostMigrate(connection: SQLiteConnection) {}
    override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)

    private companion object {
        // Passed as both the identity hash and the legacy one; Room records it in the database and
        // checks it on open, so it must change together with the schema.
        const val IDENTITY_HASH = "5c1f3a7e2b9d4c6081f2a3b4c5d6e7f8"
    }
}

/**
 * lazy(initializer) runs the initializer once, on first access, and keeps its result.
 */
class LazyValue(initializer: () -> Any) : Lazy<Any> by lazy(initializer)

object EmptyItems : List<Any?> by emptyList()

/** A Kotlin class reference that Java code can name. */
interface KotlinClassRef<T : Any> : KClass<T>

object ClassRefs {
    /**
     * Adds ClassBasedDeclarationContainer to the wrapped KClass so jClass yields the Java class;
     * equals compares Java classes, so two refs to one class are equal, and hashCode comes from
     * the wrapped KClass.
     */
    private class Ref<T : Any>(private val kClass: KClass<T>) :
        KotlinClassRef<T>, KClass<T> by kClass, ClassBasedDeclarationContainer {
        override val jClass: Class<*> get() = kClass.java
        override fun equals(other: Any?) = other is KClass<*> && other.java == kClass.java
        override fun hashCode() = kClass.hashCode()
    }

    @JvmStatic
    fun <T : Any> of(type: Class<T>): KotlinClassRef<T> = Ref(type.kotlin)
}

/** Creates AppDatabase_Impl's DAOs: 0 the lessons, 1 the meta cache. */
class DaoLambda(private val database: AppDatabase_Impl, private val kind: Byte) : () -> Any {
    /**
     * Kind 0 builds a ScheduleDao; any other kind builds a CacheStore, and each call makes a new
     * object.
     */
    override fun invoke(): Any = if (kind.toInt() == 0) ScheduleDao(database) else CacheStore(database)
}

object w23 {
    /** CoroutineBuilders.launch under its short name. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun F(scope: CoroutineScope, context: CoroutineContext?, start: kotlinx.coroutines.CoroutineStart, block: SuspendFunction2, mask: Int) =
        CoroutineBuilders.launch(scope, context, start, block as suspend (CoroutineScope) -> Unit, mask)

    /** ComposedModifiers.materialize under its short name. */
    @JvmStatic
    fun I(composer: Composer, modifier: si1): ComposeModifier = ComposedModifiers.materialize(composer, modifier)

    /** Runs a block on a connection of the database: read-only or writing, in a transaction or not. */
    @JvmStatic
    suspend fun <R> O(database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> R): R =
        performSuspending(database, isReadOnly, inTransaction, block)

    /** Runs a block in one transaction of the database. */
    @JvmStatic
    suspend fun <R> N(database: RoomDatabase, block: suspend () -> R): R =
        performInTransactionSuspending(database, block)
}
