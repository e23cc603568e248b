package app.glyph.client

import androidx.room.RoomDatabase
import app.database.impl.GroupsDao
import app.group.EncodingService
import app.group.RatchetTree
import io.galrano.models.GroupSubmissionType
import io.galrano.models.GroupType

/**
 * A GroupStore.runInTransaction action of the group sync: loads the group's stored tree, changes
 * one field and writes it back, on the transaction's own connection. A group not stored is left.
 */
open class TreeTransaction(private val change: (RatchetTree) -> Unit) : (GroupsDao, String) -> Unit {
    override fun invoke(dao: GroupsDao, groupID: String) {
        // This is the transaction's own connection, so the read and the write below share its
        // transaction.
        val db = (dao.database as RoomDatabase).openHelper.writableDatabase
        val codec = EncodingService.getInstance()
        val bytes = db.query("SELECT data FROM groups WHERE _id = ?", arrayOf(groupID))
            .use { if (it.moveToFirst()) it.getBlob(0) else null } ?: return
        val tree = codec.decodeBsonBytes(bytes, RatchetTree::class.java) as RatchetTree
        change(tree)
        // The whole tree is encoded again and replaces the stored blob. It must stay in the form
        // decodeBsonBytes reads.
        db.execSQL("UPDATE groups SET data = ? WHERE _id = ?", arrayOf<Any>(codec.encodeBson(tree), groupID))
    }
}

class ArchivingTransaction(archiving: Boolean) : TreeTransaction({ it.archiving = archiving })

class GroupTypeTransaction(grouptype: GroupType) : TreeTransaction({ it.grouptype = grouptype })

class SubmissionTypeTransaction(submissiontype: GroupSubmissionType) : TreeTransaction({ it.submissiontype = submissiontype })
