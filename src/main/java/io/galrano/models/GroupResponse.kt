/*
 * Serializable result holding a group string plus optional membership and moneypenny values.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class GroupResponse(val group: String, val membership: String?, val moneypenny: MoneypennyResult?) {
}
