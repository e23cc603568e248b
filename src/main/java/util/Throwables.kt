package util

/** A failure as the message screens log it: its stack trace. */
fun Throwable.toLogString(): String = stackTraceToString()

/**
 * Never null: with no message it falls back to toString(), which names the class.
 */
fun Throwable.safeMessage(): String = message ?: toString()
