package app.database.impl;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds four untyped fields that serve either as DAO parts (database and adapters) or as the views
 * of a group avatar binding, depending on which constructor is used. Two other roles R8 merged in
 * are left out: bind(View) (its layout ids groupSelect/groupTitle are not in this tree) and
 * datatransport's WorkInitializer_Factory get() (that library is not in the build).
 */
public final class GroupsDao {
    public Object database;
    public Object groupsAdapter;
    public Object keysAdapter;
    public Object draftsAdapter;

    public final Object findGroupById(String groupId, Continuation<? super GroupRecord> continuation) {
        // A one-parameter query; the task with kind 0 returns a single group or null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM groups WHERE _id = ?", 1);
        query.bindString(1, groupId);
        return CoroutinesRoom.execute((RoomDatabase) this.database, false, new CancellationSignal(), new GroupQueryTask(this, query, 0), continuation);
    }

    public final Object listGroupsForAccount(String accountID, Continuation<? super List<GroupRecord>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM groups WHERE accountID = ?", 1);
        query.bindString(1, accountID);
        return CoroutinesRoom.execute((RoomDatabase) this.database, false, new CancellationSignal(), new GroupQueryTask(this, query, 1), continuation);
    }

    public final Object listAllGroups(Continuation<? super List<GroupRecord>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM groups", 0);
        return CoroutinesRoom.execute((RoomDatabase) this.database, false, new CancellationSignal(), new GroupQueryTask(this, query, 1), continuation);
    }

    public final Object insert(GroupRecord[] groups, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute((RoomDatabase) this.database, true, new TransactionTask(this, groups, 0), continuation);
    }

    public final Object update(GroupRecord[] groups, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute((RoomDatabase) this.database, true, new TransactionTask(this, groups, 1), continuation);
    }

    // Deletes every group of the account.
    public final Object delete(String accountID, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute((RoomDatabase) this.database, true, new QueryTask(this, 0, accountID), continuation);
    }

    public GroupsDao() {
    }

    public GroupsDao(Object database, Object groupsAdapter, Object keysAdapter, Object draftsAdapter) {
        this.database = database;
        this.groupsAdapter = groupsAdapter;
        this.keysAdapter = keysAdapter;
        this.draftsAdapter = draftsAdapter;
    }
}
