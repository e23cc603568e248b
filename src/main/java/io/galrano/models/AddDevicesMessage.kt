/*
 * Groups an update path, device and parent nodes, two hash strings and an optional init secret.
 */
package io.galrano.models

import app.group.UpdatePathNode

data class AddDevicesMessage(
    val updatePath: List<UpdatePathNode>,
    val devices: List<DeviceNode>,
    val parents: List<RatchetTreeNode>,
    val initSecret: ByteArray? = null,
    val treeHash: String,
    val derivationHash: String
)
