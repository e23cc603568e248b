package app.group

import app.db.model.GroupReadState

/** A holder through which the group coroutines hand on a value (the tree to save or publish). */
class AccountCache(var value: Any? = null) {
    /** The value as a group's read state (markGroupReadOp refreshes MessageService.syncGroupState's one). */
    var readState: GroupReadState?
        get() = value as GroupReadState?
        set(state) { value = state }
}
