/*
 * Enumerates two message content kinds, each carrying its string value in contenttype.
 */
package io.galrano.models

enum class MessageContentType(val contenttype: String) {
    app("application"),
    commit("commit")
}
