/*
 * Bundles a scheme change: the new protocol scheme, update path nodes, an optional group key and
 * init secret, and tree and derivation hashes.
 */
package io.galrano.models

import app.group.UpdatePathNode

data class SchemeChangeMessage (
    val protocolScheme: ProtocolScheme,
    val groupKey: ByteArray?,
    val updatePath: List<UpdatePathNode>,
    val initSecret: ByteArray? = null,
    val treeHash: String,
    val derivationHash: String,
)
