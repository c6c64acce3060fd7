package persistence

import androidx.room.RoomDatabase

/** Base of the app's Room databases built through [Databases]. */
abstract class BaseDatabase : RoomDatabase()
