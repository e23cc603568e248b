package app.messages

import java.time.Instant

/** A list row's place in time: the lists sort their rows by it. */
val ThreadItem.sortTime: Instant get() = instant
