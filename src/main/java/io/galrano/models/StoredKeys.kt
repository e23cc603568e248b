/*
 * Holds one id and three public/private byte-array key pairs, which it provides through the Keys
 * interface.
 */
package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * Serialization writes the private keys as well as the public ones.
 */
@Serializable
class StoredKeys(
    val _id: String,
    override val publicKey: ByteArray,
    override val privateKey: ByteArray,
    override val kyberPublicKey: ByteArray,
    override val kyberPrivateKey: ByteArray,
    override val diPublicKey: ByteArray,
    override val diPrivateKey: ByteArray
): Keys
