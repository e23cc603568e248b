package app.group

import adapters.GroupPKIAdapter
import adapters.GroupStateAdapter
import adapters.GroupTypeAdapter
import adapters.InstantAdapter
import adapters.MemberRoleAdapter
import adapters.MemberTypeAdapter
import adapters.PermissionLevelAdapter
import adapters.ProtocolSchemeAdapter
import app.codec.CodecRegistryAware
import app.codec.RegistryCodec
import app.codec.StandaloneCodec
import app.net.serial.BsonSupport
import bson.DefaultDocumentCodec
import io.galrano.models.GroupPKI
import io.galrano.models.GroupState
import io.galrano.models.GroupType
import io.galrano.models.MemberRole
import io.galrano.models.MemberType
import io.galrano.models.MoneypennyResult
import io.galrano.models.PermissionLevel
import io.galrano.models.ProtocolScheme
import io.galrano.models.RelyingParty
import io.galrano.models.RemoveGroupInstruction
import io.galrano.models.StoredKeys
import json.JsonMapper
import json.JsonMapperBuilder
import org.bson.BsonBinaryReader
import org.bson.BsonBinaryWriter
import org.bson.BsonDocument
import org.bson.BsonDocumentReader
import org.bson.codecs.BsonDocumentCodec
import org.bson.codecs.Codec
import org.bson.codecs.DecoderContext
import org.bson.codecs.EncoderContext
import org.bson.codecs.configuration.CodecRegistries
import org.bson.codecs.configuration.CodecRegistry
import org.bson.codecs.pojo.PojoCodecProvider
import org.bson.io.BasicOutputBuffer
import serial.BsonModules
import serial.SerializerLookup
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.time.Instant

class EncodingService {
    val jsonRegistry: JsonMapper
    val codecRegistry: ServiceRegistry
    val bsonRegistry: CodecRegistry

    /**
     * The codec goes into codecRegistry, which bsonRegistry consults as a provider, so a class
     * registered here only takes effect when no explicit codec in bsonRegistry already covers it.
     */
    fun registerCodec(clazz: Class<*>, codec: Codec<*>) {
        codecRegistry.services[clazz] = codec
        // Codecs that nest other types need the full registry to resolve their fields.
        if (codec is CodecRegistryAware)
            codec.setCodecRegistry(bsonRegistry)
    }

    /**
     * Decode Bson buffer
     */
    fun decodeBsonBuffer(bsonBytes: ByteBuffer, clazz: Class<*>): Any? {
        val bsonReader = BsonBinaryReader(bsonBytes)
        val decode = bsonRegistry[clazz]
        return decode.decode(bsonReader, DecoderContext.builder().build())
    }

    /**
     * Decode Bson document
     */
    fun decodeBsonDocument(document: BsonDocument, clazz: Class<*>): Any? {
        val decode = bsonRegistry[clazz]
        val bsonReader = BsonDocumentReader(document)
        return decode.decode(bsonReader, DecoderContext.builder().build())
    }

    /**
     * Decode Bson bytes
     */
    fun decodeBsonBytes(bsonBytes: ByteArray, clazz: Class<*>): Any? {
        val buf = ByteBuffer.allocate(bsonBytes.size)
        buf.put(bsonBytes)
        // Flip resets the position to zero after put, so the reader starts at the first byte;
        // without it the buffer would appear empty.
        buf.flip()
        val bsonReader = BsonBinaryReader(buf)
        val decode = bsonRegistry[clazz]
        return decode.decode(bsonReader, DecoderContext.builder().build())
    }

    /**
     * Decode JSON buffer
     */
    fun decodeJsonBuffer(jsonBytes: ByteBuffer, clazz: Class<*>): Any? {
        val data = Charsets.UTF_8.decode(jsonBytes).toString()
        return jsonRegistry.fromJson(clazz, data)
    }

    /**
     * Decode JSON bytes
     */
    fun decodeJsonBytes(bs: ByteArray, clazz: Class<*>): Any? {
        val data = String(bs, Charsets.UTF_8)
        return jsonRegistry.fromJson(clazz, data)
    }

    /**
     * Encode BSON
     */
    fun <T> encodeBson(obj: T & Any): ByteArray {
        // The buffer starts at 1024 bytes and grows as needed; the size is only an initial
        // capacity.
        val buffer = BasicOutputBuffer(1 * 1024)
        val encoder = BsonBinaryWriter(buffer)
        // Lookup uses the runtime class, so a subclass needs its own codec or a provider that
        // covers it.
        val encode = bsonRegistry[obj.javaClass] as Codec<T>
        encode.encode(obj, encoder, EncoderContext.builder().build())
        try {
            // Sized to the written length so the stream never resizes while piping.
            val os = ByteArrayOutputStream(buffer.size)
            buffer.pipe(os)
            return os.toByteArray()
        } catch (ex: IOException) {
            // Writing to an in-memory stream does not raise IOException, so this is wrapped as
            // unchecked.
            throw RuntimeException("should be impossible", ex)
        }
    }

    /**
     * Encode JSON string
     */
    fun encodeJson(obj: Any): ByteArray {
        val data = jsonRegistry.toJson(obj)
        // toByteArray with no argument encodes as UTF-8, matching the decoders.
        return data.toByteArray()
    }

    /**
     * Encode JSON string (Map)
     */
    fun encodeMapJson(data: Map<*, *>): ByteArray {
        val data = jsonRegistry.toJson(data)
        return data.toByteArray()
    }

    companion object {
        @Volatile
        private var instance: EncodingService? = null

        /**
         * Double-checked locking: the volatile field makes the second null check see an instance
         * published by another thread, so only one service is built.
         */
        fun getInstance(): EncodingService =
            instance ?: synchronized(this) {
                instance ?: EncodingService().also { instance = it }
            }

        /**
         * Decode raw BSON document
         */
        fun decodeRawBson(bsonBytes: ByteArray): BsonDocument {
            val buf = ByteBuffer.allocate(bsonBytes.size)
            buf.put(bsonBytes)
            buf.flip()
            val bsonReader = BsonBinaryReader(buf)
            // Decodes into a generic document without any registered type codecs.
            val decode = BsonDocumentCodec()
            return decode.decode(bsonReader, DecoderContext.builder().build())
        }
    }

    init {
        val builder = JsonMapperBuilder()
        // With HTML escaping off, characters like < and & are written literally rather than as
        // unicode escapes.
        builder.escapeHtml = false
        builder.registerAdapter(MemberTypeAdapter(), MemberType::class.java)
        builder.registerAdapter(MemberRoleAdapter(), MemberRole::class.java)
        builder.registerAdapter(PermissionLevelAdapter(), PermissionLevel::class.java)
        builder.registerAdapter(GroupTypeAdapter(), GroupType::class.java)
        builder.registerAdapter(InstantAdapter(), Instant::class.java)
        builder.registerAdapter(GroupPKIAdapter(), GroupPKI::class.java)
        builder.registerAdapter(GroupStateAdapter(), GroupState::class.java)
        builder.registerAdapter(ProtocolSchemeAdapter(), ProtocolScheme::class.java)
        jsonRegistry = builder.build()
        val jsonCreatePayloadCodec = RegistryCodec(8)
        val jsonExitConfirmCodec = RegistryCodec(5)
        val jsonRotateCodec = RegistryCodec(3)
        val jsonInitiateRemoveCodec = RegistryCodec(0)
        val jsonNewInviteCodec = RegistryCodec(4)
        val jsonAddConfirmCodec = RegistryCodec(6)
        val bsonHashCodec = RegistryCodec(1)
        val bsonRawCodec = RegistryCodec(2)
        val bsonTypeCodec = RegistryCodec(9)
        val bsonCodec = RegistryCodec(10)
        val jsonLockPayloadCodec = StandaloneCodec(6)
        val bsonHashPayloadCodec = RegistryCodec(11)
        val bsonSigCodec = RegistryCodec(7)

        val module = BsonModules.defaultModule
        val storedKeysSerializer = BsonSupport.findClassSerializer(StoredKeys::class, module, SerializerLookup())
        val relyingPartySerializer = BsonSupport.findClassSerializer(RelyingParty::class, module, SerializerLookup())
        val moneypennyResultSerializer = BsonSupport.findClassSerializer(MoneypennyResult::class, module, SerializerLookup())
        val removeGroupInstructionSerializer = BsonSupport.findClassSerializer(RemoveGroupInstruction::class, module, SerializerLookup())

        codecRegistry = ServiceRegistry()

        val pojoProvider = PojoCodecProvider.builder().automatic(true).build()

        // Codecs listed first are looked up before the providers, so an explicit codec wins over
        // the service registry and the automatic POJO codec for the same class.
        bsonRegistry = CodecRegistries.fromRegistries(
            CodecRegistries.fromCodecs(
                listOf<Codec<*>>(
                    DefaultDocumentCodec(DefaultDocumentCodec.DEFAULT_REGISTRY, DefaultDocumentCodec.DEFAULT_TYPE_MAP),
                    StandaloneCodec(17),
                    StandaloneCodec(11),
                    StandaloneCodec(3),
                    StandaloneCodec(10),
                    StandaloneCodec(8),
                    StandaloneCodec(4),
                    StandaloneCodec(5),
                    StandaloneCodec(1),
                    StandaloneCodec(0),
                    StandaloneCodec(2),
                    StandaloneCodec(13),
                    StandaloneCodec(9),
                    StandaloneCodec(7),
                    bsonSigCodec,
                    jsonCreatePayloadCodec,
                    jsonExitConfirmCodec,
                    jsonNewInviteCodec,
                    jsonInitiateRemoveCodec,
                    bsonTypeCodec,
                    bsonCodec,
                    jsonLockPayloadCodec,
                    storedKeysSerializer,
                    jsonRotateCodec,
                    relyingPartySerializer,
                    StandaloneCodec(12),
                    jsonAddConfirmCodec,
                    moneypennyResultSerializer,
                    bsonRawCodec,
                    bsonHashCodec,
                    removeGroupInstructionSerializer,
                    bsonHashPayloadCodec
                )
            ),
            CodecRegistries.fromProviders(codecRegistry, pojoProvider)
        )

        // The registry-backed codecs get the finished registry only after it is built, because it
        // includes them; decoding nested values with one of them before this point has no registry
        // to look up.
        jsonCreatePayloadCodec.setCodecRegistry(bsonRegistry)
        jsonExitConfirmCodec.setCodecRegistry(bsonRegistry)
        jsonAddConfirmCodec.setCodecRegistry(bsonRegistry)
        bsonSigCodec.setCodecRegistry(bsonRegistry)
        jsonRotateCodec.setCodecRegistry(bsonRegistry)
        jsonInitiateRemoveCodec.setCodecRegistry(bsonRegistry)
        jsonNewInviteCodec.setCodecRegistry(bsonRegistry)
        bsonRawCodec.setCodecRegistry(bsonRegistry)
        bsonHashCodec.setCodecRegistry(bsonRegistry)
        bsonCodec.setCodecRegistry(bsonRegistry)
        bsonTypeCodec.setCodecRegistry(bsonRegistry)
        bsonHashPayloadCodec.setCodecRegistry(bsonRegistry)
    }
}
