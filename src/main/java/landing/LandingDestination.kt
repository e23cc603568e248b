package landing

/** Where the landing flow sends the user; AuthLandingCoroutine routes on this declaration order. */
enum class LandingDestination {
    /**
     * Add new destinations at the end, because inserting one shifts every later ordinal and the
     * routing with it.
     */
    LOGIN,
    NEW_USER,
    RESET_PWD,
    ACCOUNT_LIST,
    GROUP_LIST,
    GROUP,
    THREAD,
    PROMPT_MESSAGING_PERMISSION,
}
