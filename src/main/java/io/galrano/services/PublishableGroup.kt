/*
 * Copies a RatchetTree's group metadata into plain mutable fields and turns each tree node into a
 * PublishableRatchetTreeNode whose node hash is a Base64 string, giving a snapshot suited to
 * publishing.
 */
package io.galrano.services

import app.group.RatchetTree
import java.util.Base64

/**
 * Group information about the ratchet tree
 */
class PublishableGroup(rtree: RatchetTree) {
    var _id: String
    var accountID: String
    var groupname: String
    var protoVersion: Int
    var pki: Int
    var epoch: Int
    var msgCounter: Int
    var externalPubKey: String?
    var treenodes: List<PublishableRatchetTreeNode>

    init{
        _id = rtree.groupId
        accountID = rtree.accountId
        groupname = rtree.groupname
        protoVersion = rtree.protoVersion
        pki = rtree.pki.pki
        epoch = rtree.epoch
        msgCounter = rtree.msgCounter
        externalPubKey = rtree.externalPubKey

        // Create a publishable treenode list with the node hash Base64-encoded
        val encoder = Base64.getEncoder()
        // Node order follows rtree.treeNodes; the standard encoder pads its output, so a 32-byte
        // hash becomes 44 characters.
        treenodes = rtree.treeNodes.map{node -> PublishableRatchetTreeNode(
            node.userID,
            node.deviceID,
            node.publicKey,
            node.verifyKey,
            encoder.encodeToString(node.nodeHash))}

    }
}
