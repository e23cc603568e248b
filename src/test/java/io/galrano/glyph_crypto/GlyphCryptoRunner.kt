package io.galrano.glyph_crypto

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric runner for tests that reach glyph_crypto: its classes (and the JNI backend's) stay
 * with the JVM's class loader, since a JNI library can be loaded by one class loader only and the
 * plain GlyphCryptoTest loads it there.
 */
class GlyphCryptoRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * crypto. holds CryptoException. If the sandbox loaded its own copy, the exceptions thrown
     * through GlyphCrypto would not match the class the tests catch.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("io.galrano.glyph_crypto.")
            .doNotAcquirePackage("stubs.glyphcrypto.")
            .doNotAcquirePackage("crypto.")
            // Robolectric shares sandboxes whose configurations are equal, and that equality looks at
            // classes not to acquire but not at packages: naming one keeps this sandbox apart.
            .doNotAcquireClass(GlyphCrypto::class.java.name)
            .build()
}
