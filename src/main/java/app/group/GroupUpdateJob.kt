/*
 * Loads a stored group's ratchet tree, applies a caller transform, and writes the result back in
 * one Room transaction, with the shared reference carrying the tree in and out.
 */
package app.group

import app.database.impl.GroupRecord
import app.database.impl.GroupsDao
import app.database.impl.TransactionTask
import io.galrano.models.GlyphException
import kotlin.jvm.internal.Ref
import androidx.room.CoroutinesRoom

private suspend fun updateGroupJob(
    dao: GroupsDao,
    groupID: String,
    account: Ref.ObjectRef<Any?>,
    transform: suspend (Any?) -> Any?
) {

    val group = dao.findGroupById(groupID)
    if (group != null)
        account.element = EncodingService.getInstance()
            .decodeBsonBytes(group.data, RatchetTree::class.java)
    // The transform runs even when no record exists and then receives null; returning null skips
    // the write.
    account.element = transform(account.element)

    if (account.element == null)
        return
    val sk = account.element as RatchetTree
    if (sk.groupId != groupID)
        throw GlyphException("Cannot change groupID in update")


    val data: ByteArray =
        EncodingService.getInstance().encodeBson(sk)
    // An update keeps the stored creation time, and only a new record takes it from the tree.
    val resolveCreated = group?.created ?: sk.created.toEpochMilli()
    val groupRecord = GroupRecord(
        groupID,
        sk.accountId,
        resolveCreated,
        data
    )
    CoroutinesRoom.execute(
        dao.database as androidx.room.RoomDatabase, true,
        TransactionTask(dao, arrayOf(groupRecord), 0)
    )
}
