/*
 * Shares one SQLiteDatabase from a single SQLiteOpenHelper by reference counting. Each
 * getReadableDatabase or getWritableDatabase call increments openCount and asks the helper for a
 * database only for the first holder or when none is cached. Each release decrements the count and
 * closes the database when it returns to zero, so every get must be paired with exactly one
 * release.
 */
package app.sticker;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static volatile DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private volatile SQLiteDatabase database;
    private final AtomicInteger openCount = new AtomicInteger();

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    /**
     * Only the first call stores its helper; later calls with a different helper leave the
     * singleton bound to the first one.
     */
    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openCount.incrementAndGet() == 1 || database == null) {
            database = helper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
        return database;
    }
}
