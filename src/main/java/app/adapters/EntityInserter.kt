package app.adapters

import androidx.room.RoomDatabase

/** Вставка строк одного вида ([kind]) в базу данных. */
class EntityInserter(val database: RoomDatabase, val kind: Int)
