/*
 * Declares a kotlinx-serializable tree node record whose five fields are all nullable strings.
 */
package io.galrano.services

import kotlinx.serialization.Serializable

@Serializable
data class PublishableRatchetTreeNode(
    var userID: String?,
    var deviceID:  String?,
    var publicKey: String?,
    var verifyKey: String?,
    var nodeHash:  String?)
