package io.galrano.models

/**
 * Pairs a root node index i with its private key.
 */
data class TreeKeySecret(
    // The index of the root node that maps to the 'key' tree
    val i: Int,
    // The private key for this index
    val priv: String
)
