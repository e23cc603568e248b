package app.errors

class EncryptionException(cause: Throwable) : RuntimeException(cause)
