package app.errors

/**
 * Unchecked wrapper for a failed encryption.
 */
class EncryptionException(cause: Throwable) : RuntimeException(cause)
