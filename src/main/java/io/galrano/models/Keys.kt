/*
 * Interface exposing kyber, plain and di key pairs as raw byte arrays.
 */
package io.galrano.models

interface Keys {
    val kyberPublicKey: ByteArray
    val kyberPrivateKey: ByteArray
    val privateKey: ByteArray
    val publicKey: ByteArray
    val diPublicKey: ByteArray
    val diPrivateKey: ByteArray

}
