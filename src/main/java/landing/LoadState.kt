package landing

/** Whether the first landing load (session refresh and account load) has finished. */
enum class LoadState {
    /**
     * The state stays IDLE until the first load finishes; there is no failed state.
     */
    IDLE,
    LOADED,
}
