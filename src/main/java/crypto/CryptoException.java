package crypto;

/** Thrown when a cryptographic operation or key use fails (e.g. bad ciphertext, closed key). */
public class CryptoException extends Exception {
    /**
     * This is a checked exception, so callers must handle or declare every crypto failure.
     */
    public CryptoException(String message) {
        super(message);
    }
}
