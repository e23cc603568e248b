package membership

/** The screen that shows an account's group list (GroupListFragment). */
interface GroupListHost
