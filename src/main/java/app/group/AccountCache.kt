package app.group

/** A holder through which the group coroutines hand on a value (the tree to save or publish). */
class AccountCache(var value: Any? = null)
