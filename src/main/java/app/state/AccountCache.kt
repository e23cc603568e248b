package app.state

/** A value a transaction's body hands back to its caller (updateMessageTask's message and its account id). */
class AccountCache<T>(var value: T)
