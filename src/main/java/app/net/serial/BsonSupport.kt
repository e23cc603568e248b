/*
 * Adds a normalized integer kind, file helpers that delete, recursively empty or rename paths, and
 * a type-substitution builder that chooses keyed or positional mapping. The companion gates
 * kotlinx-serialization BSON codecs. findClassSerializer only tries classes annotated with
 * Serializable and calls buildClassSerializer. That method rejects unsupported BSON POJO
 * annotations before creating a KotlinSerializerCodec. checkBsonType is a separate guard for
 * decoders: it throws when the reader sits on a BSON type other than the expected one.
 */
package app.net.serial

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import org.bson.AbstractBsonReader
import org.bson.BsonType
import org.bson.codecs.configuration.CodecConfigurationException
import org.bson.codecs.kotlinx.BsonConfiguration
import org.bson.codecs.kotlinx.KotlinSerializerCodec
import org.bson.codecs.pojo.annotations.BsonCreator
import org.bson.codecs.pojo.annotations.BsonDiscriminator
import org.bson.codecs.pojo.annotations.BsonExtraElements
import org.bson.codecs.pojo.annotations.BsonId
import org.bson.codecs.pojo.annotations.BsonIgnore
import org.bson.codecs.pojo.annotations.BsonProperty
import org.bson.codecs.pojo.annotations.BsonRepresentation
import kotlin.reflect.jvm.internal.impl.types.IndexedParametersSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution
import kotlin.reflect.KClass
import kotlin.reflect.full.findAnnotations
import kotlin.reflect.full.primaryConstructor
import java.io.File
import java.io.IOException
import java.util.Locale

class BsonSupport(@JvmField var kind: Int) {

    // Only the listed kinds are kept; any other value becomes 0.
    constructor(kind: Int, marker: Int) : this(
        when {
            // For example, (5, m) keeps 5, while (7, m) or (11, m) become 0, whatever m is.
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
     * This goes straight to the primary constructor, so 11 is stored even though the two-argument
     * form would map 11 to 0.
     */
    constructor () : this(11)

    /**
     * Only kind 7 has a fixed name; every other value falls back to the default Object text.
     */
    override fun toString(): String {
        when {
            kind==7 -> return "NULL_VALUE"
            else -> return super.toString()
        }
    }

    /**
     * Fails only when delete returns false and the file still exists, so a path that was already
     * absent counts as success.
     */
    fun delete(file: File) {
        if (!file.delete() && file.exists()) {
            throw IOException("failed to delete $file")
        }
    }

    /**
     * Deletes everything under dir depth-first but leaves dir itself; listFiles yields null for a
     * non-directory or an I/O error, which becomes an IOException.
     */
    @Throws(IOException::class)
    fun recursively(dir: File) {
        val files = dir.listFiles()
            ?: throw IOException("not a readable directory: $dir")
        for (file in files) {
            // A subdirectory must be emptied before its own delete below can succeed.
            if (file.isDirectory) {
                recursively(file)
            }
            if (!file.delete()) {
                throw IOException("failed to delete $file")
            }
        }
    }

    /**
     * The target is cleared first because File.renameTo behaves differently across platforms when
     * the destination exists; delete tolerates an absent target.
     */
    fun rename(from: File, to: File) {
        delete(to)
        if (!from.renameTo(to)) {
            throw IOException("failed to rename $from to $to")
        }
    }

    /**
     * The substitution type depends on the first parameter: if it is captured from an outer
     * declaration, the substitution is keyed by parameter constructors, and otherwise parameters
     * and arguments are paired by position.
     */
    fun createSubstitutor(typeConstructor: TypeConstructor, arguments: List<TypeProjection>): TypeSubstitution {
        val parameters = typeConstructor.parameters
        val firstP = parameters.firstOrNull()
        if (firstP != null && firstP.isCapturedFromOuterDeclaration) {

            val keys = parameters.map { it.typeConstructor }
            // zip stops at the shorter list, so extra parameters or arguments get no entry.
            val map = keys.zip(arguments)
            return TypeConstructorSubstitution.createByConstructorsMap(map.toMap())
        }
        return IndexedParametersSubstitution(parameters.toTypedArray(), arguments.toTypedArray(), false)
    }

    companion object {

        /**
         * Starts null, and nothing in this class assigns it.
         */
        @JvmField
        var instance: BsonSupport? = null

        /**
         * The message lambda runs only on failure, and its result is cast to String, so it must
         * return a String.
         */
        @JvmStatic
        fun requireConfiguration(value: Boolean, lazyMessage: () -> Any?) {
            if (!value) {
                throw CodecConfigurationException(lazyMessage() as String)
            }
        }

        /**
         * Checks run in a fixed order: the class-level discriminator, creators on any constructor,
         * then each primary-constructor parameter. Without a primary constructor, no parameter
         * checks run.
         */
        @JvmStatic
        fun buildClassSerializer(kClass: KClass<*>, cache: KSerializer<*>, serializersModule: SerializersModule, lookup: BsonConfiguration): KotlinSerializerCodec<*> {
            val binarySerializable = kClass.annotations.any { it is BsonDiscriminator }
            // Each check throws CodecConfigurationException with the given error as its message, so the
            // first failing annotation check aborts the build.
            requireConfiguration(!binarySerializable) { "Annotation 'BsonDiscriminator' is not supported with kotlin serialization, but found on $kClass." }
            val contextAnnotation = kClass.constructors.any { it.findAnnotations(BsonCreator::class).isNotEmpty() }
            requireConfiguration(!contextAnnotation) { "Annotation 'BsonCreator' is not supported with kotlin serialization, but found in $kClass." }
            // Only primary-constructor parameters are inspected, so annotations on properties
            // declared in the class body are not checked here.
            kClass.primaryConstructor?.let { primaryConstructor ->
                primaryConstructor.parameters.forEach { parameter ->
                    val cad1 = parameter.findAnnotations(BsonId::class).isEmpty()
                    requireConfiguration(cad1) { "Annotation 'BsonId' is not supported with kotlinx serialization, found on the parameter for ${parameter.name}." }
                    val cad2 = parameter.findAnnotations(BsonProperty::class).isEmpty()
                    requireConfiguration(cad2) { "Annotation 'BsonProperty' is not supported with kotlinx serialization, found on the parameter for ${parameter.name}." }
                    val cad3 = parameter.findAnnotations(BsonIgnore::class).isEmpty()
                    requireConfiguration(cad3) { "Annotation 'BsonIgnore' is not supported with kotlinx serialization, found on the parameter for ${parameter.name}." }
                    val cad4 = parameter.findAnnotations(BsonExtraElements::class).isEmpty()
                    requireConfiguration(cad4) { "Annotation 'BsonExtraElements' is not supported with kotlinx serialization, found on the parameter for ${parameter.name}." }
                    val cad5 = parameter.findAnnotations(BsonRepresentation::class).isEmpty()
                    requireConfiguration(cad5) { "Annotation 'BsonRepresentation' is not supported with kotlinx serialization, found on the parameter for ${parameter.name}." }
                }
            }
            // The casts only satisfy the generic signature of create, since the concrete type is
            // erased at runtime.
            @Suppress("UNCHECKED_CAST")
            return KotlinSerializerCodec.create(kClass as KClass<Any>, cache as KSerializer<Any>, serializersModule, lookup) as KotlinSerializerCodec<*>
        }

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun findClassSerializer(kClass: KClass<*>, serializersModule: SerializersModule, lookup: BsonConfiguration): KotlinSerializerCodec<*>? {
            // Only an annotation present directly on the class counts.
            val cad = kClass.annotations.any { it is Serializable }
            if (cad) {
                // Serialization errors while building yield null, but CodecConfigurationException from
                // the checks is not caught here.
                try {
                    // kClass.serializer() throws SerializationException when no serializer can be
                    // found, and that case ends in null below.
                    return buildClassSerializer(kClass, kClass.serializer(), serializersModule, lookup)
                } catch (e: SerializationException) {
                    return null
                }
            }
            return null
        }

        /**
         * A null current type skips the check. Otherwise the current type is compared by identity
         * with the enum constant. For example, when INT32 is expected and the reader is on STRING,
         * the message reads "expected a bson int32 found: STRING". actualType must return a
         * String.
         */
        @JvmStatic
        fun checkBsonType(reader: AbstractBsonReader, expected: BsonType, descriptor: SerialDescriptor, actualType: (SerialDescriptor) -> Any?) {
            val current = reader.currentBsonType
            if (current != null && current !== expected) {
                val typeName = actualType(descriptor) as String
                val expectedName = expected.name.lowercase(Locale.ROOT)
                throw SerializationException("Invalid data for `$typeName` expected a bson $expectedName found: ${reader.currentBsonType}")
            }
        }
    }
}
