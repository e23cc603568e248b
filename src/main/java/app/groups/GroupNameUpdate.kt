package app.groups

import app.glyph.client.TreeTransaction

/** Writes the membership's group name into the stored group (GroupStore.runInTransaction). */
class GroupNameUpdate(groupname: String) : TreeTransaction({ it.groupname = groupname })
