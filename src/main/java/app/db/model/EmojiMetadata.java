package app.db.model;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.database.impl.QueryTask;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holder of four untyped slots; each constructor fills them for a different use. As the reactions
 * DAO: metadata is the database, codepoints the insert adapter, cache and typeface the delete
 * statements. The roles R8 merged in from emoji2's MetadataRepo (a FlatBuffers metadata table and
 * package-private emoji2 nodes) and a main-thread Handler holder are left out.
 */
public final class EmojiMetadata {
    /**
     * Static and never assigned in this class.
     */
    public static EmojiMetadata instance;
    public Object metadata;
    public Object codepoints;
    public Object cache;
    public Object typeface;

    public EmojiMetadata() {
    }

    public final Object insert(ReactionRecord reaction, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) metadata, true, new QueryTask(this, 11, reaction), cont);
    }

    public final Object delete(String reactionId, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) metadata, true, new ReactionDeleteCallable(this, reactionId, 0), cont);
    }

    public final Object deleteGroupReactions(String groupID, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute((RoomDatabase) metadata, true, new ReactionDeleteCallable(this, groupID, 1), cont);
    }
}
