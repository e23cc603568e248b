package io.galrano.models

/**
 * Written by its name (see MemberTypeAdapter).
 */
enum class MemberType {
    /**
     * Renaming a constant changes its wire form, since the name is what gets written.
     */
    unknown,
    guest,
    assoc,
    paid
}
