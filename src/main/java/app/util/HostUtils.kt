/*
 * Turns any throwable into its full stack trace as text.
 */
package app.util

object HostUtils {
    fun describe(error: Throwable): String = error.stackTraceToString()
}
