/*
 * Exception carrying the id of a group whose recovery data is too old to use.
 */
package io.galrano.models

data class GroupRecoveryTooOldError(val groupID : String) : Exception("Recovery Data Too Old to Perform Recovery for group: $groupID")
