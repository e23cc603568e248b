/*
 * Abstract Room database exposing two DAO accessors, groupDao and membershipDao, for a subclass to
 * implement.
 */
package io.galrano.db

import androidx.room.RoomDatabase
import app.database.impl.GroupsDao
import app.database.impl.KeysDao

abstract class GroupDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupsDao

    abstract fun membershipDao(): KeysDao
}
