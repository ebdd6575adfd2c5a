package unnamed

import androidx.room.RoomDatabase

/** A row of meta_cache: a key, its JSON (or plain value) and when it was written. */
data class CacheEntry(val key: String, val json: String, val timestamp: Long) {
    val value: String get() = json
    val time: Long get() = timestamp
    val updatedAt: Long get() = timestamp
}

/** The DAO of meta_cache. */
class CacheStore(private val database: RoomDatabase) {
    suspend fun get(key: String): CacheEntry? = w23.O(database, true, false) { connection ->
        connection.prepare("SELECT `key`, json, timestamp FROM meta_cache WHERE `key` = ?").use {
            it.bindText(1, key)
            if (it.step()) CacheEntry(it.getText(0), it.getText(1), it.getLong(2)) else null
        }
    }

    suspend fun put(entry: CacheEntry) = w23.O(database, false, true) { connection ->
        connection.prepare("INSERT OR REPLACE INTO meta_cache (`key`, json, timestamp) VALUES (?, ?, ?)").use {
            it.bindText(1, entry.key); it.bindText(2, entry.json); it.bindLong(3, entry.timestamp); it.step()
        }
    }

    suspend fun set(entry: CacheEntry) = put(entry)

    suspend fun deleteOlderThan(time: Long) = w23.O(database, false, true) { connection ->
        connection.prepare("DELETE FROM meta_cache WHERE timestamp < ?").use { it.bindLong(1, time); it.step() }
    }

    /** Deletes the entries whose key starts with prefix and that are older than time. */
    suspend fun deleteLike(prefix: String, time: Long) = w23.O(database, false, true) { connection ->
        connection.prepare("DELETE FROM meta_cache WHERE `key` LIKE ? || '%' AND timestamp < ?").use {
            it.bindText(1, prefix); it.bindLong(2, time); it.step()
        }
    }
}
