/*
 * Declares a contract for any type exposing a read-only user identifier string.
 */
package io.galrano.models

interface UserID {
    val userID: String
}
