/*
 * Member notification levels from none through mentions to all, each exposing its op string.
 */
package io.galrano.models

enum class MemberNotifyOptions(
    val op: String,
) {
    none(            "none"),
    mentions(        "mentions"),
    all(             "all")
}
