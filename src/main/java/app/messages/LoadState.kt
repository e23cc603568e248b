package app.messages

/** Where a list or a message page is in its loading. */
enum class LoadState { Idle, Needed, Loading, Loaded }
