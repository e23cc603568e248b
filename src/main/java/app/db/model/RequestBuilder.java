package app.db.model;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.database.impl.InsertAdapter;
import app.database.impl.QueryTask;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A general-purpose holder whose five fields mean different things depending on the constructor.
 * With a database, url holds the database and headers, body and tag hold the delete-by-frame,
 * delete-group and mark-read statements. Two roles R8 merged in are left out: OkHttp's
 * Request.Builder (kind 5; the real okhttp3 is on the classpath, and its Request fields are
 * package-private) and datatransport's TransportImpl.send (that library is not in the build).
 */
public final class RequestBuilder {
    public final int kind;
    public Object headers;
    public Object method;
    public Object body;
    public Object tag;
    public Object url;

    public RequestBuilder(Object url, Object method, Object headers, Object body, Object tag, int kind) {
        this.kind = kind;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    public RequestBuilder(RoomDatabase id) {
        kind = 0;
        url = id;
        method = new InsertAdapter(this, id, 5);
        headers = new MessageSqlStatement(id, 3);
        body = new MessageSqlStatement(id, 1);
        tag = new MessageSqlStatement(id, 2);
    }

    public final Object findMessage(String id, Continuation<? super MessageEntity> cont) {
        String query = "SELECT * FROM messages WHERE _id = ?";
        RoomSQLiteQuery room = RoomSQLiteQuery.acquire(query, 1);
        room.bindString(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        RoomDatabase db = (RoomDatabase) url;
        // Task kind 2 returns only the first matching row or null; the task recycles the bound
        // query after it runs.
        return CoroutinesRoom.execute(db, false, cancellationSignal, new MessageQueryTask(this, room, 2), cont);
    }

    // A page of a group's messages, newest first.
    public final Object getMessagesPage(String groupID, int offset, int limit, Continuation<? super List<MessageEntity>> cont) {
        RoomSQLiteQuery room = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE groupID = ? ORDER BY created DESC LIMIT ? OFFSET ?", 3);
        room.bindString(1, groupID);
        room.bindLong(2, limit);
        room.bindLong(3, offset);
        return CoroutinesRoom.execute((RoomDatabase) url, false, new CancellationSignal(), new MessageQueryTask(this, room, 1), cont);
    }

    public final Object getMessagesByFrame(String frameID, Continuation<? super MessageEntity> cont) {
        RoomSQLiteQuery room = RoomSQLiteQuery.acquire("SELECT * FROM messages WHERE frameID = ?", 1);
        room.bindString(1, frameID);
        return CoroutinesRoom.execute((RoomDatabase) url, false, new CancellationSignal(), new MessageQueryTask(this, room, 0), cont);
    }

    public final Object saveMessage(MessageEntity message, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) url, true, new QueryTask(this, 10, message), cont);
    }

    public final Object deleteFrameMessages(String frameID, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) url, true, new MessageUpdateTask(this, frameID, 0), cont);
    }

    public final Object deleteGroupMessages(String groupID, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) url, true, new MessageUpdateTask(this, groupID, 1), cont);
    }

    // Marks the group's messages read.
    public final Object updateMessage(String groupID, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) url, true, new MessageUpdateTask(this, groupID, 2), cont);
    }
}
