/*
 * Supplies Room's open helper with the schema steps for one of two SQLite databases, picked by an
 * index: 0 selects a store of groups and keys, and any other value selects a message store with
 * replies, unread counts, read state, drafts and reactions. Room's open helper drives the calls:
 * createAllTables and then onCreate for a new file, onPreMigrate and then onValidateSchema around
 * migrations, dropAllTables on a destructive reset, and onOpen on each open. Each branch casts the
 * shared database field to the matching implementation class and passes lifecycle events to that
 * database's registered callbacks. The index and the database given to the constructor must
 * therefore belong together.
 */
package app.database.impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import io.galrano.db.GroupDatabase_Impl;
import io.galrano.glyph_messaging.db.GlyphMessageDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * All schema knowledge sits in the switch statements below, so adding or changing a table means
 * editing the same branch of createAllTables, dropAllTables and onValidateSchema together.
 */
public final class GlyphSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Used only for its callbacks and attach; each method casts it to GroupDatabase_Impl when
     * databaseIndex is 0 and to GlyphMessageDatabase_Impl otherwise, so a mismatched pair throws
     * ClassCastException at the first cast.
     */
    public final RoomDatabase database;
    /**
     * Only the value 0 is tested; every other value, negative ones included, takes the
     * message-store branch.
     */
    public final int databaseIndex;

    public GlyphSchemaDelegate(RoomDatabase database, int version, int dbIndex) {
        // The version goes to Room's Delegate base class, which keeps it as this delegate's schema
        // version.
        super(version);
        this.databaseIndex = dbIndex;
        this.database = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase connection) {
        // The table set depends only on databaseIndex; every statement uses IF NOT EXISTS, so
        // running it again over an existing schema leaves tables and indexes as they are.
        switch (databaseIndex) {
            case 0:
                // The column types and NOT NULL flags here must match the groups TableInfo in
                // onValidateSchema exactly, or validation reports a mismatch.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`_id` TEXT NOT NULL, `accountID` TEXT NOT NULL, `lastMessage` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`_id`))");
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_group_id` ON `groups` (`_id`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_group_acctID` ON `groups` (`accountID`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `keys` (`_id` TEXT NOT NULL, `created` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`_id`))");
                // The fixed row id 42 with INSERT OR REPLACE keeps room_master_table at a single
                // row that is overwritten on each run rather than duplicated.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room's open helper compares this stored identity hash with the one it expects
                // when the file is opened.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b061f2295e55dec24edbee0430a6d3c6')");
                break;
            default:
                // frameID is NOT NULL and gets a unique index below, so a plain INSERT of a second
                // message with the same frameID breaks that constraint.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`_id` TEXT NOT NULL, `accountID` TEXT NOT NULL, `groupID` TEXT NOT NULL, `frameID` TEXT NOT NULL, `isUnread` INTEGER NOT NULL, `isMention` INTEGER NOT NULL, `sent` INTEGER NOT NULL, `created` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`_id`))");
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_msg_id` ON `messages` (`_id`)");
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_msg_frame_id` ON `messages` (`frameID`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `replies` (`_id` TEXT NOT NULL, `accountID` TEXT NOT NULL, `groupID` TEXT NOT NULL, `frameID` TEXT NOT NULL, `threadID` TEXT NOT NULL, `isUnread` INTEGER NOT NULL, `isMention` INTEGER NOT NULL, `sent` INTEGER NOT NULL, `created` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`_id`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_reply_thread_id` ON `replies` (`threadID`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `CountUnreadMentionsDB` (`id` INTEGER NOT NULL, `msgCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // lastMsgTime carries DEFAULT 0 here and in accountState; onValidateSchema expects
                // the default string "0", so removing the DEFAULT clause would fail validation.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `groupReadState` (`groupID` TEXT NOT NULL, `accountID` TEXT NOT NULL, `unreadMessages` INTEGER NOT NULL, `unreadMentions` INTEGER NOT NULL, `lastMsgTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`groupID`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_group_acctID` ON `groupReadState` (`accountID`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `accountState` (`accountID` TEXT NOT NULL, `unreadMessages` INTEGER NOT NULL, `unreadMentions` INTEGER NOT NULL, `lastMsgTime` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`accountID`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_acct_id` ON `accountState` (`accountID`)");
                connection.execSQL("CREATE TABLE IF NOT EXISTS `drafts` (`groupID` TEXT NOT NULL, `accountID` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`groupID`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_dft_acct_id` ON `drafts` (`accountID`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_dft_group_id` ON `drafts` (`groupID`)");
                // In reactions only frameID and threadID lack NOT NULL, so rows may leave them
                // empty; the threadID index below still covers rows where it is null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `reactions` (`_id` TEXT NOT NULL, `frameID` TEXT, `accountID` TEXT NOT NULL, `groupID` TEXT NOT NULL, `msgID` TEXT NOT NULL, `threadID` TEXT, `created` INTEGER NOT NULL, `userID` TEXT NOT NULL, `firstname` TEXT NOT NULL, `lastname` TEXT NOT NULL, `contenttype` INTEGER NOT NULL, `contentID` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_react_acct_id` ON `reactions` (`accountID`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_react_group_id` ON `reactions` (`groupID`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_react_msg_id` ON `reactions` (`msgID`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_react_thread_id` ON `reactions` (`threadID`)");
                connection.execSQL("CREATE INDEX IF NOT EXISTS `idx_react_created` ON `reactions` (`created`)");
                // Same identity table as the group branch, holding this schema's own hash.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f56de9b6f50c1b1cf81e1351d9cc0de3')");
                break;
        }
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase connection) {
        // Only the tables that the matching branch of createAllTables made are dropped, and
        // room_master_table is left in place; IF EXISTS keeps a drop from failing when a table is
        // already gone.
        switch (databaseIndex) {
            case 0:
                connection.execSQL("DROP TABLE IF EXISTS `groups`");
                connection.execSQL("DROP TABLE IF EXISTS `keys`");
                // Once the tables are dropped, each registered callback hears of the destructive
                // migration.
                GroupDatabase_Impl impl = (GroupDatabase_Impl) database;
                List callbackList = impl.callbacks();
                // When callbacks() returns null the notification loop is skipped; the drops above
                // have already run either way.
                if (callbackList != null) {
                    Iterator iterator = callbackList.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(connection);
                    }
                }
                break;
            default:
                // None of these tables declares a foreign key, as the empty key sets in
                // onValidateSchema also show, so the drop order carries no dependency.
                connection.execSQL("DROP TABLE IF EXISTS `messages`");
                connection.execSQL("DROP TABLE IF EXISTS `replies`");
                connection.execSQL("DROP TABLE IF EXISTS `CountUnreadMentionsDB`");
                connection.execSQL("DROP TABLE IF EXISTS `groupReadState`");
                connection.execSQL("DROP TABLE IF EXISTS `accountState`");
                connection.execSQL("DROP TABLE IF EXISTS `drafts`");
                connection.execSQL("DROP TABLE IF EXISTS `reactions`");
                // Same callback handling as the group branch.
                GlyphMessageDatabase_Impl impl1 = (GlyphMessageDatabase_Impl) database;
                List callbackList1 = impl1.callbacks();
                if (callbackList1 != null) {
                    Iterator iterator1 = callbackList1.iterator();
                    while (iterator1.hasNext()) {
                        ((RoomDatabase.Callback) iterator1.next()).onDestructiveMigration(connection);
                    }
                }
                break;
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase connection) {
        // Room's open helper calls createAllTables and records the identity hash before this, so
        // callbacks here see the finished schema.
        switch (databaseIndex) {
            case 0:
                GroupDatabase_Impl groupImpl = (GroupDatabase_Impl) database;
                List groupCallbacks = groupImpl.callbacks();
                // Callbacks run in list order, and an exception from one stops the ones after it.
                if (groupCallbacks != null) {
                    Iterator iterator = groupCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onCreate(connection);
                    }
                }
                break;
            default:
                // Mirrors the group branch, differing only in the database class it casts to.
                GlyphMessageDatabase_Impl msgImpl = (GlyphMessageDatabase_Impl) database;
                List msgCallbacks = msgImpl.callbacks();
                if (msgCallbacks != null) {
                    Iterator iterator1 = msgCallbacks.iterator();
                    while (iterator1.hasNext()) {
                        ((RoomDatabase.Callback) iterator1.next()).onCreate(connection);
                    }
                }
                break;
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase connection) {
        // Runs on every open, for a new file as well as an existing one.
        switch (databaseIndex) {
            case 0:
                GroupDatabase_Impl groupImpl = (GroupDatabase_Impl) database;
                // Attaching here is what ties the open connection to the database instance.
                groupImpl.attach(connection);
                // Callbacks hear of the open only after attach has run, in list order.
                List groupCallbacks = groupImpl.callbacks();
                if (groupCallbacks != null) {
                    Iterator iterator = groupCallbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(connection);
                    }
                }
                break;
            default:
                GlyphMessageDatabase_Impl msgImpl = (GlyphMessageDatabase_Impl) database;
                // Same order as the group branch: attach first, then each callback's onOpen.
                msgImpl.attach(connection);
                List msgCallbacks = msgImpl.callbacks();
                if (msgCallbacks != null) {
                    Iterator iterator1 = msgCallbacks.iterator();
                    while (iterator1.hasNext()) {
                        ((RoomDatabase.Callback) iterator1.next()).onOpen(connection);
                    }
                }
                break;
        }
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase connection) {
        // Room calls this before running migrations; both branches do the same thing and remove
        // Room's FTS sync triggers from the connection.
        switch (databaseIndex) {
            case 0:
                DBUtil.dropFtsSyncTriggers(connection);
                break;
            default:
                DBUtil.dropFtsSyncTriggers(connection);
                break;
        }
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase connection) {
        // Each table is checked by building the expected TableInfo and comparing it with what
        // TableInfo.read finds in the live file; the method returns at the first mismatch, so
        // tables after it are not checked, and room_master_table is never checked.
        switch (databaseIndex) {
            case 0:
                Map<String, TableInfo.Column> groupsColumns = new HashMap<>(4);
                // Column arguments are name, type affinity, notNull, primary-key position (1 for
                // the first key column, 0 for none), default value and a created-from flag; _id is
                // the only key column, so only it gets 1.
                groupsColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                groupsColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                groupsColumns.put("lastMessage", new TableInfo.Column("lastMessage", "INTEGER", true, 0, null, 1));
                groupsColumns.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
                // No foreign keys are expected, and equality compares these sets too, so adding a
                // REFERENCES clause to the DDL without a matching entry here fails validation.
                Set groupsFKeys = new HashSet<>(0);
                Set<TableInfo.Index> groupsIndices = new HashSet<>(2);
                // Index entries give name, unique flag, columns and sort orders; idx_group_id is
                // unique and idx_group_acctID is not, matching the UNIQUE keyword in
                // createAllTables.
                groupsIndices.add(new TableInfo.Index("idx_group_id", true, Arrays.asList("_id"), Arrays.asList("ASC")));
                groupsIndices.add(new TableInfo.Index("idx_group_acctID", false, Arrays.asList("accountID"), Arrays.asList("ASC")));
                TableInfo groupsInfo = new TableInfo("groups", groupsColumns, groupsFKeys, groupsIndices);
                // read pulls the live table's columns, keys and indexes from the open connection.
                TableInfo groupsRead = TableInfo.read(connection, "groups");
                if (!groupsInfo.equals(groupsRead)) {
                    // The message names the table and its entity class and prints both
                    // descriptions; for example, a file whose data column were nullable would show
                    // a different notNull flag for data under Expected and under Found.
                    return new RoomOpenHelper.ValidationResult(false, "groups(io.galrano.db.GroupDB).\n Expected:\n" + groupsInfo + "\n Found:\n" + groupsRead);
                }

                Map<String, TableInfo.Column> keysColumns = new HashMap<>(3);
                keysColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                keysColumns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                keysColumns.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
                Set keysFKeys = new HashSet<>(0);
                // keys expects no indexes beyond its primary key, so an index created on keys
                // outside this schema makes the comparison fail.
                Set<TableInfo.Index> keysIndices = new HashSet<>(0);
                TableInfo keysInfo = new TableInfo("keys", keysColumns, keysFKeys, keysIndices);
                TableInfo keysRead = TableInfo.read(connection, "keys");
                if (!keysInfo.equals(keysRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "keys(io.galrano.db.KeysDB).\n Expected:\n" + keysInfo + "\n Found:\n" + keysRead);
                }
                // Reaching this break means both tables of the group store matched.
                break;
            default:
                // The message store checks seven tables in the order they are created, messages
                // first; each capacity hint, such as 9 here, equals that table's column count.
                Map<String, TableInfo.Column> messagesColumns = new HashMap<>(9);
                messagesColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                messagesColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                messagesColumns.put("groupID", new TableInfo.Column("groupID", "TEXT", true, 0, null, 1));
                messagesColumns.put("frameID", new TableInfo.Column("frameID", "TEXT", true, 0, null, 1));
                messagesColumns.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
                messagesColumns.put("isMention", new TableInfo.Column("isMention", "INTEGER", true, 0, null, 1));
                messagesColumns.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, 1));
                messagesColumns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                messagesColumns.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
                Set messagesFKeys = new HashSet<>(0);
                Set<TableInfo.Index> messagesIndices = new HashSet<>(2);
                messagesIndices.add(new TableInfo.Index("idx_msg_id", true, Arrays.asList("_id"), Arrays.asList("ASC")));
                // Both message indexes are unique, so _id and frameID are each expected to be
                // unique across rows.
                messagesIndices.add(new TableInfo.Index("idx_msg_frame_id", true, Arrays.asList("frameID"), Arrays.asList("ASC")));
                TableInfo messagesInfo = new TableInfo("messages", messagesColumns, messagesFKeys, messagesIndices);
                TableInfo messagesRead = TableInfo.read(connection, "messages");
                if (!messagesInfo.equals(messagesRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(io.galrano.glyph_messaging.db.MessageDB).\n Expected:\n" + messagesInfo + "\n Found:\n" + messagesRead);
                }

                // replies has the message columns plus threadID, which gets a non-unique index.
                Map<String, TableInfo.Column> repliesColumns = new HashMap<>(10);
                repliesColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                repliesColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                repliesColumns.put("groupID", new TableInfo.Column("groupID", "TEXT", true, 0, null, 1));
                repliesColumns.put("frameID", new TableInfo.Column("frameID", "TEXT", true, 0, null, 1));
                repliesColumns.put("threadID", new TableInfo.Column("threadID", "TEXT", true, 0, null, 1));
                repliesColumns.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
                repliesColumns.put("isMention", new TableInfo.Column("isMention", "INTEGER", true, 0, null, 1));
                repliesColumns.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, 1));
                repliesColumns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                repliesColumns.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
                Set repliesFKeys = new HashSet<>(0);
                Set<TableInfo.Index> repliesIndices = new HashSet<>(1);
                repliesIndices.add(new TableInfo.Index("idx_reply_thread_id", false, Arrays.asList("threadID"), Arrays.asList("ASC")));
                TableInfo repliesInfo = new TableInfo("replies", repliesColumns, repliesFKeys, repliesIndices);
                TableInfo repliesRead = TableInfo.read(connection, "replies");
                if (!repliesInfo.equals(repliesRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "replies(io.galrano.glyph_messaging.db.ReplyDB).\n Expected:\n" + repliesInfo + "\n Found:\n" + repliesRead);
                }

                // CountUnreadMentionsDB has an integer key id and one counter column, with no
                // indexes.
                Map<String, TableInfo.Column> unreadColumns = new HashMap<>(2);
                unreadColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                unreadColumns.put("msgCount", new TableInfo.Column("msgCount", "INTEGER", true, 0, null, 1));
                Set unreadFKeys = new HashSet<>(0);
                Set<TableInfo.Index> unreadIndices = new HashSet<>(0);
                TableInfo unreadInfo = new TableInfo("CountUnreadMentionsDB", unreadColumns, unreadFKeys, unreadIndices);
                TableInfo unreadRead = TableInfo.read(connection, "CountUnreadMentionsDB");
                if (!unreadInfo.equals(unreadRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "CountUnreadMentionsDB(io.galrano.glyph_messaging.db.CountUnreadMentionsDB).\n Expected:\n" + unreadInfo + "\n Found:\n" + unreadRead);
                }

                Map<String, TableInfo.Column> readStateColumns = new HashMap<>(5);
                readStateColumns.put("groupID", new TableInfo.Column("groupID", "TEXT", true, 1, null, 1));
                readStateColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                readStateColumns.put("unreadMessages", new TableInfo.Column("unreadMessages", "INTEGER", true, 0, null, 1));
                readStateColumns.put("unreadMentions", new TableInfo.Column("unreadMentions", "INTEGER", true, 0, null, 1));
                // The default is compared as the string "0", matching DEFAULT 0 in the DDL; null
                // in this slot means no default is expected, as for the other columns.
                readStateColumns.put("lastMsgTime", new TableInfo.Column("lastMsgTime", "INTEGER", true, 0, "0", 1));
                Set readStateFKeys = new HashSet<>(0);
                Set<TableInfo.Index> readStateIndices = new HashSet<>(1);
                readStateIndices.add(new TableInfo.Index("idx_group_acctID", false, Arrays.asList("accountID"), Arrays.asList("ASC")));
                TableInfo readStateInfo = new TableInfo("groupReadState", readStateColumns, readStateFKeys, readStateIndices);
                TableInfo readStateRead = TableInfo.read(connection, "groupReadState");
                if (!readStateInfo.equals(readStateRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "groupReadState(io.galrano.glyph_messaging.db.GroupReadState).\n Expected:\n" + readStateInfo + "\n Found:\n" + readStateRead);
                }

                Map<String, TableInfo.Column> accountStateColumns = new HashMap<>(4);
                accountStateColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 1, null, 1));
                accountStateColumns.put("unreadMessages", new TableInfo.Column("unreadMessages", "INTEGER", true, 0, null, 1));
                accountStateColumns.put("unreadMentions", new TableInfo.Column("unreadMentions", "INTEGER", true, 0, null, 1));
                accountStateColumns.put("lastMsgTime", new TableInfo.Column("lastMsgTime", "INTEGER", true, 0, "0", 1));
                Set accountStateFKeys = new HashSet<>(0);
                Set<TableInfo.Index> accountStateIndices = new HashSet<>(1);
                // idx_acct_id covers accountID, which is also the primary key of accountState.
                accountStateIndices.add(new TableInfo.Index("idx_acct_id", false, Arrays.asList("accountID"), Arrays.asList("ASC")));
                TableInfo accountStateInfo = new TableInfo("accountState", accountStateColumns, accountStateFKeys, accountStateIndices);
                TableInfo accountStateRead = TableInfo.read(connection, "accountState");
                if (!accountStateInfo.equals(accountStateRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "accountState(io.galrano.glyph_messaging.db.AccountState).\n Expected:\n" + accountStateInfo + "\n Found:\n" + accountStateRead);
                }

                Map<String, TableInfo.Column> draftsColumns = new HashMap<>(4);
                draftsColumns.put("groupID", new TableInfo.Column("groupID", "TEXT", true, 1, null, 1));
                draftsColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                draftsColumns.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
                draftsColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                Set draftsFKeys = new HashSet<>(0);
                Set<TableInfo.Index> draftsIndices = new HashSet<>(2);
                draftsIndices.add(new TableInfo.Index("idx_dft_acct_id", false, Arrays.asList("accountID"), Arrays.asList("ASC")));
                // drafts is keyed by groupID and has non-unique indexes on both accountID and
                // groupID.
                draftsIndices.add(new TableInfo.Index("idx_dft_group_id", false, Arrays.asList("groupID"), Arrays.asList("ASC")));
                TableInfo draftsInfo = new TableInfo("drafts", draftsColumns, draftsFKeys, draftsIndices);
                TableInfo draftsRead = TableInfo.read(connection, "drafts");
                if (!draftsInfo.equals(draftsRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "drafts(io.galrano.glyph_messaging.db.DraftDB).\n Expected:\n" + draftsInfo + "\n Found:\n" + draftsRead);
                }

                Map<String, TableInfo.Column> reactionsColumns = new HashMap<>(13);
                reactionsColumns.put("_id", new TableInfo.Column("_id", "TEXT", true, 1, null, 1));
                // false for notNull matches the nullable frameID and threadID in the DDL; flipping
                // either flag without changing the table would fail validation.
                reactionsColumns.put("frameID", new TableInfo.Column("frameID", "TEXT", false, 0, null, 1));
                reactionsColumns.put("accountID", new TableInfo.Column("accountID", "TEXT", true, 0, null, 1));
                reactionsColumns.put("groupID", new TableInfo.Column("groupID", "TEXT", true, 0, null, 1));
                reactionsColumns.put("msgID", new TableInfo.Column("msgID", "TEXT", true, 0, null, 1));
                reactionsColumns.put("threadID", new TableInfo.Column("threadID", "TEXT", false, 0, null, 1));
                reactionsColumns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                reactionsColumns.put("userID", new TableInfo.Column("userID", "TEXT", true, 0, null, 1));
                reactionsColumns.put("firstname", new TableInfo.Column("firstname", "TEXT", true, 0, null, 1));
                reactionsColumns.put("lastname", new TableInfo.Column("lastname", "TEXT", true, 0, null, 1));
                reactionsColumns.put("contenttype", new TableInfo.Column("contenttype", "INTEGER", true, 0, null, 1));
                reactionsColumns.put("contentID", new TableInfo.Column("contentID", "TEXT", true, 0, null, 1));
                reactionsColumns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                Set reactionsFKeys = new HashSet<>(0);
                // All five reaction indexes are single-column, ascending and non-unique.
                Set<TableInfo.Index> reactionsIndices = new HashSet<>(5);
                reactionsIndices.add(new TableInfo.Index("idx_react_acct_id", false, Arrays.asList("accountID"), Arrays.asList("ASC")));
                reactionsIndices.add(new TableInfo.Index("idx_react_group_id", false, Arrays.asList("groupID"), Arrays.asList("ASC")));
                reactionsIndices.add(new TableInfo.Index("idx_react_msg_id", false, Arrays.asList("msgID"), Arrays.asList("ASC")));
                reactionsIndices.add(new TableInfo.Index("idx_react_thread_id", false, Arrays.asList("threadID"), Arrays.asList("ASC")));
                reactionsIndices.add(new TableInfo.Index("idx_react_created", false, Arrays.asList("created"), Arrays.asList("ASC")));
                TableInfo reactionsInfo = new TableInfo("reactions", reactionsColumns, reactionsFKeys, reactionsIndices);
                TableInfo reactionsRead = TableInfo.read(connection, "reactions");
                if (!reactionsInfo.equals(reactionsRead)) {
                    return new RoomOpenHelper.ValidationResult(false, "reactions(io.galrano.glyph_messaging.db.ReactionDB).\n Expected:\n" + reactionsInfo + "\n Found:\n" + reactionsRead);
                }
                // Reaching this break means all seven tables of the message store matched.
                break;
        }
        // The valid result carries no message and is returned for either branch once every table
        // check has passed.
        return new RoomOpenHelper.ValidationResult(true, (String) null);
    }
}
