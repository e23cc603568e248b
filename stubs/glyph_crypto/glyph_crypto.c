/* Stand-in for the missing native glyph_crypto library: JNI glue to stubs.glyphcrypto.GlyphCryptoBackend. */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define PKG "io/galrano/glyph_crypto/"
#define BACKEND "stubs/glyphcrypto/GlyphCryptoBackend"
#define BB "Ljava/nio/ByteBuffer;"

static void throw_crypto(JNIEnv *env, const char *msg) {
    jclass ex = (*env)->FindClass(env, "crypto/CryptoException");
    if (ex != NULL) (*env)->ThrowNew(env, ex, msg);
}

/* Calls a static backend method returning an object; NULL with the Java exception pending on failure. */
static jobject call(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, BACKEND);
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return NULL;
    va_list args;
    va_start(args, sig);
    jobject r = (*env)->CallStaticObjectMethodV(env, cls, m, args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? NULL : r;
}

static jobject wrap(JNIEnv *env, jbyteArray a) {
    if (a == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, "java/nio/ByteBuffer");
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "wrap", "([B)" BB);
    jobject r = m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m, a);
    return (*env)->ExceptionCheck(env) ? NULL : r;
}

/* new <cls>(ByteBuffer) */
static jobject new_key(JNIEnv *env, const char *cls_name, jobject buf) {
    if (buf == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(" BB ")V");
    return ctor == NULL ? NULL : (*env)->NewObject(env, cls, ctor, buf);
}

/* new <pair>(new <pub>(bufs[0]), new <priv>(bufs[1])) */
static jobject new_pair(JNIEnv *env, const char *pair, const char *pub, const char *priv,
                        const char *ctor_sig, jobjectArray bufs) {
    if (bufs == NULL) return NULL;
    jobject pk = new_key(env, pub, (*env)->GetObjectArrayElement(env, bufs, 0));
    if (pk == NULL) return NULL;
    jobject sk = new_key(env, priv, (*env)->GetObjectArrayElement(env, bufs, 1));
    if (sk == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, pair);
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", ctor_sig);
    return ctor == NULL ? NULL : (*env)->NewObject(env, cls, ctor, pk, sk);
}

/* The key's keydata buffer; NULL with crypto.CryptoException pending if the key is closed. */
static jobject keydata(JNIEnv *env, jobject key) {
    jclass cls = (*env)->FindClass(env, PKG "CrystalsKey");
    if (cls == NULL) return NULL;
    jfieldID closed = (*env)->GetFieldID(env, cls, "closed", "Z");
    jfieldID data = closed ? (*env)->GetFieldID(env, cls, "keydata", BB) : NULL;
    if (data == NULL) return NULL;
    if ((*env)->GetBooleanField(env, key, closed)) {
        throw_crypto(env, "Key used after closed");
        return NULL;
    }
    return (*env)->GetObjectField(env, key, data);
}

#define KYBER_PAIR PKG "KyberKeyPair", PKG "KyberPublicKey", PKG "KyberPrivateKey", \
    "(L" PKG "KyberPublicKey;L" PKG "KyberPrivateKey;)V"
#define DILITHIUM_PAIR PKG "DilithiumKeyPair", PKG "DilithiumPublicKey", PKG "DilithiumPrivateKey", \
    "(L" PKG "DilithiumPublicKey;L" PKG "DilithiumPrivateKey;)V"

/* ---- GlyphCrypto ---- */

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_generateKeyPair(JNIEnv *env, jobject self) {
    return new_pair(env, KYBER_PAIR, call(env, "kemKeyPair", "(" BB ")[" BB, NULL));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_generateKeyPairFromBuffer(JNIEnv *env, jobject self, jobject material) {
    if (material == NULL || (*env)->GetDirectBufferAddress(env, material) == NULL) {
        throw_crypto(env, "key material must be a direct ByteBuffer");
        return NULL;
    }
    return new_pair(env, KYBER_PAIR, call(env, "kemKeyPair", "(" BB ")[" BB, material));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_generateSigningKeyPair(JNIEnv *env, jobject self) {
    return new_pair(env, DILITHIUM_PAIR, call(env, "dsaKeyPair", "(" BB ")[" BB, NULL));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_generateSigningKeyPairFromBuffer(JNIEnv *env, jobject self, jobject material) {
    if (material == NULL || (*env)->GetDirectBufferAddress(env, material) == NULL) {
        throw_crypto(env, "key material must be a direct ByteBuffer");
        return NULL;
    }
    return new_pair(env, DILITHIUM_PAIR, call(env, "dsaKeyPair", "(" BB ")[" BB, material));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_publicKeyFrom(JNIEnv *env, jobject self, jbyteArray data) {
    return new_key(env, PKG "KyberPublicKey", call(env, "kemPublicKey", "([B)" BB, data));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_privateKeyFrom(JNIEnv *env, jobject self, jbyteArray data) {
    return new_key(env, PKG "KyberPrivateKey", call(env, "kemPrivateKey", "([B)" BB, data));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_publicSigningKeyFrom(JNIEnv *env, jobject self, jbyteArray data) {
    return new_key(env, PKG "DilithiumPublicKey", call(env, "dsaPublicKey", "([B)" BB, data));
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_privateSigningKeyFrom(JNIEnv *env, jobject self, jbyteArray data) {
    return new_key(env, PKG "DilithiumPrivateKey", call(env, "dsaPrivateKey", "([B)" BB, data));
}

#define HKDF_SIG "(" BB BB "[BI)" BB

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_hkdf(JNIEnv *env, jobject self, jbyteArray input, jbyteArray salt, jbyteArray info, jint size) {
    jobject in = wrap(env, input), s = in ? wrap(env, salt) : NULL;
    if ((*env)->ExceptionCheck(env)) return NULL;
    return call(env, "hkdf", HKDF_SIG, in, s, info, size);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_hkdfBufArr(JNIEnv *env, jobject self, jobject input, jbyteArray salt, jbyteArray info, jint size) {
    jobject s = wrap(env, salt);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return call(env, "hkdf", HKDF_SIG, input, s, info, size);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_GlyphCrypto_hkdfBufBuf(JNIEnv *env, jobject self, jobject input, jobject salt, jbyteArray info, jint size) {
    return call(env, "hkdf", HKDF_SIG, input, salt, info, size);
}

/* ---- keys ---- */

JNIEXPORT void JNICALL Java_io_galrano_glyph_1crypto_CrystalsKey_destroy(JNIEnv *env, jobject self) {
    jobject buf = keydata(env, self);
    if ((*env)->ExceptionCheck(env) || buf == NULL) return;
    void *addr = (*env)->GetDirectBufferAddress(env, buf);
    if (addr != NULL) {
        memset(addr, 0, (size_t)(*env)->GetDirectBufferCapacity(env, buf));
        return;
    }
    jclass cls = (*env)->FindClass(env, BACKEND);
    if (cls == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "wipe", "(" BB ")V");
    if (m != NULL) (*env)->CallStaticVoidMethod(env, cls, m, buf);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_KyberPublicKey_encrypt(JNIEnv *env, jobject self, jbyteArray data) {
    jobject key = keydata(env, self);
    jobject buf = (*env)->ExceptionCheck(env) ? NULL : wrap(env, data);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return call(env, "encrypt", "(" BB BB ")" BB, key, buf);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_KyberPublicKey_encryptBuf(JNIEnv *env, jobject self, jobject data) {
    jobject key = keydata(env, self);
    return (*env)->ExceptionCheck(env) ? NULL : call(env, "encrypt", "(" BB BB ")" BB, key, data);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_KyberPrivateKey_decrypt(JNIEnv *env, jobject self, jbyteArray data) {
    jobject key = keydata(env, self);
    return (*env)->ExceptionCheck(env) ? NULL : call(env, "decrypt", "(" BB "[B)" BB, key, data);
}

JNIEXPORT jobject JNICALL Java_io_galrano_glyph_1crypto_DilithiumPrivateKey_sign(JNIEnv *env, jobject self, jbyteArray data) {
    jobject key = keydata(env, self);
    return (*env)->ExceptionCheck(env) ? NULL : call(env, "sign", "(" BB "[B)" BB, key, data);
}

JNIEXPORT jboolean JNICALL Java_io_galrano_glyph_1crypto_DilithiumPublicKey_verify(JNIEnv *env, jobject self, jbyteArray data, jbyteArray signature) {
    jobject key = keydata(env, self);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    jclass cls = (*env)->FindClass(env, BACKEND);
    if (cls == NULL) return JNI_FALSE;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "verify", "(" BB "[B[B)Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m, key, data, signature);
}
