package io.galrano.db

import androidx.room.RoomDatabase
import groupdata.AttributeKeyHolder
import app.database.impl.GroupsDao

/**
 * Room supplies the implementation; each abstract accessor returns that database's DAO.
 */
abstract class GroupDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupsDao

    abstract fun membershipDao(): AttributeKeyHolder
}
