/*
 * Lists authenticator kinds, each built with its own name as a string.
 */
package io.galrano.models

enum class AuthDevType(devtype: String) {
    unknown("unknown"),
    yubikey("yubikey"),
    passkey("passkey"),
    biometric("biometric");
}
