/*
 * Invite kinds; invitetype is only a constructor parameter, so codes like "indv" aren't readable.
 */
package io.galrano.models

enum class InviteType(invitetype: String) {
    unknown("unknown"),
    individual("indv"),
    mass("mass")
}
