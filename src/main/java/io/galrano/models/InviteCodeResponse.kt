/*
 * Plain data holder pairing an AccountInvite with a token string, without serialization
 * annotations.
 */
package io.galrano.models

data class InviteCodeResponse(val invite: AccountInvite, val token: String) {
}
