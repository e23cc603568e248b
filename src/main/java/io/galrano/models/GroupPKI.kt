/*
 * Maps each group key scheme to the integer code stored in `pki`.
 */
package io.galrano.models

enum class GroupPKI(val pki : Int) {
    unknown( 0),
    p256(1),
    crystals(2)
}
