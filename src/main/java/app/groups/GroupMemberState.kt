package app.groups

import app.group.RatchetTree
import io.galrano.models.GroupState

/** Whether the group is active, as GroupsViewModel compares it with its holder. */
val RatchetTree.active: Boolean get() = groupstate == GroupState.active

/** What GroupsViewModel keeps as its holder's summary: the group's state. */
fun RatchetTree.summary(): Any? = groupstate
