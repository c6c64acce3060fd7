package persistence

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** Builds the app's Room databases. */
object Databases {
    fun <T : RoomDatabase> databaseBuilder(context: Context, klass: Class<T>, name: String): Builder<T> =
        Builder(Room.databaseBuilder(context, klass, name))

    class Builder<T : RoomDatabase>(private val builder: RoomDatabase.Builder<T>) {
        /** The app's settings for its small local databases: read on the calling thread, rebuilt when the schema changes. */
        fun applyDefaults(): RoomDatabase.Builder<T> = builder.allowMainThreadQueries().fallbackToDestructiveMigration()
    }
}
