package app.net.serial

import app.connection.ConnectionContext
import app.connection.ConnectionListener
import app.connection.ConnectionOptions
import app.connection.ConnectionPool
import app.connection.ConnectionReference
import app.connection.ConnectionRequest
import app.io.Closeable2
import app.types.ArrayTypeSubstitution
import app.types.KotlinType
import app.types.MapTypeSubstitution
import app.types.TypeConstructor
import app.types.TypeProjection
import app.util.Disposable
import kotlin.reflect.KClass
import kotlin.reflect.full.findAnnotations
import kotlin.reflect.full.primaryConstructor
import java.io.File
import java.io.IOException
import java.net.Socket
import java.util.Locale

class BsonSupport(@JvmField var kind: Int) : Closeable2, ConnectionListener, Disposable {

    // Only the listed kinds are kept; any other value becomes 0.
    constructor(kind: Int, marker: Int) : this(
        when {
            kind == 2 -> 2
            kind == 3 -> 3
            kind == 4 -> 4
            kind == 5 -> 5
            kind == 6 -> 6
            kind == 8 -> 8
            kind == 9 -> 9
            kind == 13 -> 13
            kind == 14 -> 14
            else -> 0
        }
    )

    /**
     * The no-argument form uses kind 11, which the two-argument constructor would map to 0.
     */
    constructor () : this(11)

    override fun toString(): String {
        when {
            // Only kind 7 gets a custom name; other kinds use the default object text.
            kind==7 -> return "NULL_VALUE"
            else -> return super.toString()
        }
    }

    fun delete(file: File) {
        // A failed delete of a file that no longer exists is treated as success.
        if (!file.delete() && file.exists()) {
            throw IOException("failed to delete $file")
        }
    }

    @Throws(IOException::class)
    fun recursively(dir: File) {
        val files = dir.listFiles()
            ?: throw IOException("not a readable directory: $dir")
        // Children are deleted depth first so each directory is empty when its own delete runs;
        // the top directory itself is kept.
        for (file in files) {
            if (file.isDirectory) {
                recursively(file)
            }
            if (!file.delete()) {
                throw IOException("failed to delete $file")
            }
        }
    }

    fun rename(from: File, to: File) {
        // The target is cleared first because renameTo may fail when the destination exists.
        delete(to)
        if (!from.renameTo(to)) {
            throw IOException("failed to rename $from to $to")
        }
    }

    fun createSubstitutor(typeConstructor: TypeConstructor, arguments: List<TypeProjection>): KotlinType {
        val parameters = typeConstructor.parameters
        val firstP = parameters.firstOrNull()
        // When the first parameter is captured, arguments are paired by constructor in a map; zip
        // drops any unmatched extras.
        if (firstP != null && firstP.isCaptured()) {

            val keys = parameters.map { it.typeConstructor }
            val map = keys.zip(arguments)
            return MapTypeSubstitution(map.toMap(), false)
        }
        return ArrayTypeSubstitution(parameters.toTypedArray(), arguments.toTypedArray(), false)
    }

    companion object {

        @JvmField
        var instance: BsonSupport? = null

        @JvmStatic
        fun requireConfiguration(value: Boolean, lazyMessage: () -> Any?) {
            if (!value) {
                // The message supplier must return a String; any other result fails the cast with
                // ClassCastException.
                throw ConfigurationException(lazyMessage() as String)
            }
        }

        @JvmStatic
        fun buildClassSerializer(kClass: KClass<*>, cache: SerializerCache, serializersModule: SerializersModule, lookup: SerializerLookup): ClassSerializer {
            val binarySerializable = kClass.annotations.any { it is SerialNameAnnotation }
            // Each check throws ConfigurationException with the given error as its message, so the
            // first failing annotation check aborts the build.
            requireConfiguration(!binarySerializable, ClassSerializerError(kClass, 0))
            val contextAnnotation = kClass.constructors.any { it.findAnnotations(ContextualAnnotation::class).isNotEmpty() }
            requireConfiguration(!contextAnnotation, ClassSerializerError(kClass, 1))
            // With no primary constructor the per-parameter checks are skipped entirely.
            kClass.primaryConstructor?.let { primaryConstructor ->
                primaryConstructor.parameters.forEach { parameter ->
                    val cad1 = parameter.findAnnotations(RequiredAnnotation::class).isEmpty()
                    requireConfiguration(cad1, PropertySerializerError(parameter, 0))
                    val cad2 = parameter.findAnnotations(TransientAnnotation::class).isEmpty()
                    requireConfiguration(cad2, PropertySerializerError(parameter, 1))
                    val cad3 = parameter.findAnnotations(SerialTypeAnnotation::class).isEmpty()
                    requireConfiguration(cad3, PropertySerializerError(parameter, 2))
                    val cad4 = parameter.findAnnotations(SerialDefaultAnnotation::class).isEmpty()
                    requireConfiguration(cad4, PropertySerializerError(parameter, 3))
                    val cad5 = parameter.findAnnotations(OptionalAnnotation::class).isEmpty()
                    requireConfiguration(cad5, PropertySerializerError(parameter, 4))
                }
            }
            return ClassSerializer(kClass, cache, serializersModule, lookup)
        }

        @JvmStatic
        fun tryAcquire(pool: ConnectionPool, request: ConnectionRequest, context: ConnectionContext, options: ConnectionOptions) {
            for (conn in pool.connections) {
                if (!conn.accepts(request, options)) continue
                val prevConn = context.connection
                // A context that already holds a connection must not be given a second one; this
                // throws on the first accepting connection instead of overwriting.
                if (prevConn != null) throw IllegalStateException()
                context.connection = conn
                context.foundConnection = true
                // The reference is added only after the context points at the connection, and the
                // loop stops at the first match.
                conn.references += ConnectionReference(context, context.callStack)
                break
            }
        }

        @JvmStatic
        fun findClassSerializer(kClass: KClass<*>, serializersModule: SerializersModule, lookup: SerializerLookup): ClassSerializer? {
            val cad = kClass.annotations.any { it is SerializableAnnotation }
            if (cad) {
                // Serialization errors while building yield null, but ConfigurationException from
                // the checks is not caught here.
                try {
                    return buildClassSerializer(kClass, kClass.cacheFor(), serializersModule, lookup)
                } catch (e: SerializationException) {
                    return null
                }
            }
            return null
        }

        // Moves the context's single reference onto another pooled connection and returns the released socket.
        @JvmStatic
        fun pollConnection2(pool: ConnectionPool, request: ConnectionRequest, context: ConnectionContext): Socket? {
            for (conn in pool.connections) {
                if (!conn.accepts(request, null)) continue
                if (conn.socket == null) continue
                val existingConn = context.currentConnection()
                if (conn === existingConn) continue
                // Only a context whose connection holds exactly one reference and no socket of its
                // own can be moved; anything else throws before any state changes.
                if (context.socket != null || context.connection!!.references.size != 1) {
                    throw IllegalStateException()
                }
                val reference = context.connection!!.references[0]
                // The reference is read before release so it survives the release and can be
                // reattached to the new connection.
                val socket = context.release(true, false, false)
                context.connection = conn
                conn.references.add(reference)
                return socket
            }
            return null
        }

        @JvmStatic
        fun checkBsonType(reader: BsonReaderState, expected: BsonValueType, descriptor: SerialTypeDescriptor, actualType: (SerialTypeDescriptor) -> Any?) {
            val current = reader.currentType
            // A null current type is accepted as a match; only a known, different type fails.
            if (current != null && current !== expected) {
                val typeName = actualType(descriptor) as String
                // Locale.ROOT keeps the lowercase name stable regardless of the default locale.
                val expectedName = expected.name.lowercase(Locale.ROOT)
                throw SerializationException("Invalid data for `$typeName` expected a bson $expectedName found: ${reader.currentType}")
            }
        }
    }
}
