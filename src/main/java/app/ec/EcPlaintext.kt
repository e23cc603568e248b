package app.ec

/**
 * The bytes handed to CryptoService.ecCipher.encryptForKeys.
 */
class EcPlaintext(val data: ByteArray)
