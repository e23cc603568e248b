/*
 * Meeting kinds; mtype is only a constructor parameter, so codes like "wbnr" aren't readable.
 */
package io.galrano.models

enum class MeetingType(mtype: String) {
    unknown("unknown"),
    roundtable("table"),
    webinar("wbnr")
}
