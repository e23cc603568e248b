/*
 * Serializable value carrying a single clearContent flag as its only state.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

@Serializable
data class RemoveGroupInstruction(val clearContent: Boolean)
