/*
 * Abstract Room database that gives callers MineDao through mineDao.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data

import androidx.room.RoomDatabase

import dao.MineDao

abstract class LocalDatabase : RoomDatabase() {
    abstract fun mineDao(): MineDao
}
