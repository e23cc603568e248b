/*
 * Holds one shared set of serializers for group data: a Gson instance with enum, time and group
 * adapters for JSON, and a BSON codec registry built from a fixed codec list, a runtime map of
 * added codecs and automatic POJO codecs. Decode methods look up the BSON codec by class, or parse
 * UTF-8 text with Gson into the requested class. Encode methods return byte arrays. Several
 * message codecs are built before the registry exists and receive it afterwards. Callers here
 * reach a single lazily built instance through getInstance.
 */
package app.group

import app.codec.GlyphCodec
import app.codec.GlyphMessageCodec
import app.codec.MemberQuery
import app.json.adapters.GroupPkiAdapter
import app.json.adapters.GroupStateAdapter
import app.json.adapters.GroupTypeAdapter
import app.json.adapters.InstantAdapter
import app.json.adapters.MemberRoleAdapter
import app.json.adapters.MemberTypeAdapter
import app.json.adapters.PermissionLevelAdapter
import app.json.adapters.ProtocolSchemeAdapter
import app.net.serial.BsonSupport
import com.google.gson.Gson
import com.google.gson.GsonBuilder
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
import org.bson.BsonBinaryReader
import org.bson.BsonBinaryWriter
import org.bson.BsonDocument
import org.bson.BsonDocumentReader
import org.bson.codecs.BsonDocumentCodec
import org.bson.codecs.Codec
import org.bson.codecs.DocumentCodec
import org.bson.codecs.DecoderContext
import org.bson.codecs.EncoderContext
import org.bson.codecs.configuration.CodecRegistries
import org.bson.codecs.configuration.CodecRegistry
import org.bson.codecs.pojo.PojoCodecProvider
import org.bson.io.BasicOutputBuffer
import org.bson.codecs.kotlinx.BsonConfiguration
import org.bson.codecs.kotlinx.defaultSerializersModule
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.time.Instant

class EncodingService {
    /**
     * Built in init with HTML escaping off, so characters such as < and = appear literally in the
     * JSON.
     */
    val jsonRegistry: Gson
    /**
     * Mutable class-to-codec map; it is also a provider inside bsonRegistry, so codecs stored here
     * can be found through bsonRegistry lookups.
     */
    val codecRegistry: ServiceRegistry
    /**
     * Lookups try the fixed codec list first, then codecRegistry, then automatic POJO codecs, and
     * the first registry with a match wins.
     */
    val bsonRegistry: CodecRegistry

    /**
     * Stores or replaces the codec for clazz; a MemberQuery codec also receives bsonRegistry, as
     * the message codecs built in init do.
     */
    fun registerCodec(clazz: Class<*>, codec: Codec<*>) {
        codecRegistry.services[clazz] = codec
        if (codec is MemberQuery)
            codec.setCodecRegistry(bsonRegistry)
    }

    /**
     * Decode Bson buffer
     */
    fun decodeBsonBuffer(bsonBytes: ByteBuffer, clazz: Class<*>): Any? {
        // Reads from the buffer's current position; the registry lookup throws if no codec handles
        // clazz.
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
        // Copies into a new buffer and flips it, so for 20 input bytes the position goes from 20
        // back to 0 with limit 20, and the reader starts at the first byte.
        val buf = ByteBuffer.allocate(bsonBytes.size)
        buf.put(bsonBytes)
        buf.flip()
        val bsonReader = BsonBinaryReader(buf)
        val decode = bsonRegistry[clazz]
        return decode.decode(bsonReader, DecoderContext.builder().build())
    }

    /**
     * Decode JSON buffer
     */
    fun decodeJsonBuffer(jsonBytes: ByteBuffer, clazz: Class<*>): Any? {
        // Decoding consumes the buffer, moving its position to the limit.
        val data = Charsets.UTF_8.decode(jsonBytes).toString()
        return jsonRegistry.fromJson(data, clazz)
    }

    /**
     * Decode JSON bytes
     */
    fun decodeJsonBytes(bs: ByteArray, clazz: Class<*>): Any? {
        // Malformed UTF-8 sequences become replacement characters rather than causing an error.
        val data = String(bs, Charsets.UTF_8)
        return jsonRegistry.fromJson(data, clazz)
    }

    /**
     * Encode BSON
     */
    fun <T> encodeBson(obj: T & Any): ByteArray {
        // Starts at 1 * 1024 = 1024 bytes and grows as the writer needs more room.
        val buffer = BasicOutputBuffer(1 * 1024)
        val encoder = BsonBinaryWriter(buffer)
        // Looks up the codec by the runtime class of obj, so a subclass uses its own codec rather
        // than one for T.
        val encode = bsonRegistry[obj.javaClass] as Codec<T>
        encode.encode(encoder, obj, EncoderContext.builder().build())
        try {
            // The stream is sized to the bytes already written, so copying out of the buffer needs
            // no resizing.
            val os = ByteArrayOutputStream(buffer.size)
            buffer.pipe(os)
            return os.toByteArray()
        } catch (ex: IOException) {
            throw RuntimeException("should be impossible", ex)
        }
    }

    /**
     * Encode JSON string
     */
    fun encodeJson(obj: Any): ByteArray {
        // Uses the adapters from init; toByteArray encodes the string as UTF-8.
        val data = jsonRegistry.toJson(obj)
        return data.toByteArray()
    }

    /**
     * Encode JSON string (Map)
     */
    fun encodeMapJson(data: Map<*, *>): ByteArray {
        // Gson's default map handling writes each key in its string form.
        val data = jsonRegistry.toJson(data)
        return data.toByteArray()
    }

    companion object {
        @Volatile
        private var instance: EncodingService? = null

        /**
         * The volatile read skips locking once an instance exists; the second check inside
         * synchronized stops two threads from each building one.
         */
        fun getInstance(): EncodingService =
            instance ?: synchronized(this) {
                instance ?: EncodingService().also { instance = it }
            }

        /**
         * Decode raw BSON document
         */
        fun decodeRawBson(bsonBytes: ByteArray): BsonDocument {
            // Uses a plain document codec, so no class lookup is needed and the result is a
            // generic document.
            val buf = ByteBuffer.allocate(bsonBytes.size)
            buf.put(bsonBytes)
            buf.flip()
            val bsonReader = BsonBinaryReader(buf)
            val decode = BsonDocumentCodec()
            return decode.decode(bsonReader, DecoderContext.builder().build())
        }
    }

    init {
        val builder = GsonBuilder()
        builder.disableHtmlEscaping()
        // Each adapter replaces Gson's default handling of its type for both reading and writing.
        builder.registerTypeAdapter(MemberType::class.java, MemberTypeAdapter())
        builder.registerTypeAdapter(MemberRole::class.java, MemberRoleAdapter())
        builder.registerTypeAdapter(PermissionLevel::class.java, PermissionLevelAdapter())
        builder.registerTypeAdapter(GroupType::class.java, GroupTypeAdapter())
        builder.registerTypeAdapter(Instant::class.java, InstantAdapter())
        builder.registerTypeAdapter(GroupPKI::class.java, GroupPkiAdapter())
        builder.registerTypeAdapter(GroupState::class.java, GroupStateAdapter())
        builder.registerTypeAdapter(ProtocolScheme::class.java, ProtocolSchemeAdapter())
        jsonRegistry = builder.create()
        // These message codecs are kept in locals because each one needs setCodecRegistry once
        // bsonRegistry exists. The GlyphCodec instances, including jsonLockPayloadCodec, are not
        // given the registry.
        val jsonCreatePayloadCodec = GlyphMessageCodec(8)
        val jsonExitConfirmCodec = GlyphMessageCodec(5)
        val jsonRotateCodec = GlyphMessageCodec(3)
        val jsonInitiateRemoveCodec = GlyphMessageCodec(0)
        val jsonNewInviteCodec = GlyphMessageCodec(4)
        val jsonAddConfirmCodec = GlyphMessageCodec(6)
        val bsonHashCodec = GlyphMessageCodec(1)
        val bsonRawCodec = GlyphMessageCodec(2)
        val bsonTypeCodec = GlyphMessageCodec(9)
        val bsonCodec = GlyphMessageCodec(10)
        val jsonLockPayloadCodec = GlyphCodec(6)
        val bsonHashPayloadCodec = GlyphMessageCodec(11)
        val bsonSigCodec = GlyphMessageCodec(7)

        val module = defaultSerializersModule
        // The !! makes construction fail at once if any of these four classes has no serializer in
        // the default module.
        val storedKeysSerializer = BsonSupport.findClassSerializer(StoredKeys::class, module, BsonConfiguration())!!
        val relyingPartySerializer = BsonSupport.findClassSerializer(RelyingParty::class, module, BsonConfiguration())!!
        val moneypennyResultSerializer = BsonSupport.findClassSerializer(MoneypennyResult::class, module, BsonConfiguration())!!
        val removeGroupInstructionSerializer = BsonSupport.findClassSerializer(RemoveGroupInstruction::class, module, BsonConfiguration())!!

        // Created before bsonRegistry because the registry takes it as a provider; it starts empty
        // and is filled through registerCodec.
        codecRegistry = ServiceRegistry()

        // With automatic(true), classes that have no explicit codec are mapped as POJOs by their
        // properties; this provider is consulted last.
        val pojoProvider = PojoCodecProvider.builder().automatic(true).build()

        // The explicit codec list is consulted before the two providers, so a class it covers
        // never reaches codecRegistry or the POJO provider.
        bsonRegistry = CodecRegistries.fromRegistries(
            CodecRegistries.fromCodecs(
                listOf<Codec<*>>(
                    DocumentCodec(),
                    GlyphCodec(17),
                    GlyphCodec(11),
                    GlyphCodec(3),
                    GlyphCodec(10),
                    GlyphCodec(8),
                    GlyphCodec(4),
                    GlyphCodec(5),
                    GlyphCodec(1),
                    GlyphCodec(0),
                    GlyphCodec(2),
                    GlyphCodec(13),
                    GlyphCodec(9),
                    GlyphCodec(7),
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
                    GlyphCodec(12),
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

        // Must run after bsonRegistry is assigned, since these codecs were constructed before it
        // existed.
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
