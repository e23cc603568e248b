/*
 * Exception type whose required message is passed straight to Exception.
 */
package io.galrano.models

class InviteTokenException(override val message : String) : Exception(message)
