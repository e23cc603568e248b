/*
 * Non-serializable value bundling a removed Int, an UpdatePathNode list, a tree hash and a
 * nullable derivation hash.
 */
package io.galrano.models

import app.group.UpdatePathNode

data class RemoveMemberMessage(
    val removed: Int,
    val updatePath: List<UpdatePathNode>,
    val treeHash: String,
    val derivationHash: String?,
)
