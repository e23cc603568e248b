/*
 * Checks that the models' BSON codecs in EncodingService write and read back every field, and that
 * JSON bodies survive the JSON adapters. Shared sample values feed a helper that encodes a model,
 * decodes it into its own class and encodes it again, then compares the two byte arrays. Other
 * checks drive one codec by hand with a BSON writer and reader, and decode packed key lists. They
 * also decode hand-built documents, where missing fields and wrong types must throw while unknown
 * enum values and extra fields are tolerated. MessageData's codec is registered before its round
 * trip runs.
 */
package app.codec

import app.group.EncodingService
import app.group.RatchetTree
import app.group.UpdatePathNode
import app.net.serial.BsonSupport
import io.galrano.models.*
import kotlinx.serialization.Serializable
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import org.bson.BsonBinaryReader
import org.bson.BsonBinaryWriter
import org.bson.BsonInvalidOperationException
import org.bson.Document
import org.bson.codecs.DecoderContext
import org.bson.codecs.EncoderContext
import org.bson.codecs.configuration.CodecConfigurationException
import org.bson.codecs.kotlinx.BsonConfiguration
import org.bson.codecs.kotlinx.defaultSerializersModule
import org.bson.codecs.pojo.annotations.BsonId
import org.bson.io.BasicOutputBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.time.Instant

/**
 * A serializable class whose property carries the BSON POJO id annotation; the serializer lookup
 * in the last test must refuse it.
 */
@Serializable
data class IdAnnotated(@BsonId val key: String)

@RunWith(RobolectricTestRunner::class)
class CodecRoundTripTest {
    private val es = EncodingService.getInstance()
    /**
     * The instant has a millisecond part (123), so a codec that kept only seconds would give
     * different bytes on the second write.
     */
    private val at = Instant.ofEpochMilli(1_700_000_000_123)
    /**
     * A 24-character hex string, the length of an ObjectId in hex, used for every id field.
     */
    private val id = "65a0c0ffee0123456789abcd"
    private val bytes = byteArrayOf(1, 2, 3)
    private val path = UpdatePathNode("pk", "vk", 1, "enc", 0)
    /**
     * The same sample node is nested in group and in AddDevicesMessage, so a fault in its codec
     * also fails those round trips.
     */
    private val node = RatchetTreeNode(id, "u", "d", bytes, "priv", "pub", "sign", "verify", 2, 3, bytes, bytes, 4)
    private val assertion = AuthKeyAuthenticationAssertion(bytes, bytes, bytes, bytes)
    private val authOption = AuthOption(id, AuthType.totp, "phone", bytes, "platform")
    private val response = AuthnResponseData(bytes, bytes, arrayOf("usb", "nfc"), bytes, -7, bytes)
    private val group = Group(id, "acc", "g", GroupType.pri, GroupSubmissionType.dropbox, GroupState.frozen, "d", true,
        GroupPKI.p256, ProtocolScheme.mlsSharedSecret, 2, 3, 4, at, "h", bytes, bytes, bytes, bytes, bytes, bytes,
        listOf(ResumptionSecret(1, bytes)), listOf(DataSecret(id, bytes)), listOf(bytes), "xp", "xk", listOf(node), true)

    /** Written, read and written again, a model gives the same bytes: every field written is read back. */
    private fun roundTrip(model: Any) {
        val wire = es.encodeBson(model)
        // The class passed picks the codec; the non-null assertion fails the test if decoding
        // gives null.
        val back = es.decodeBsonBytes(wire, model.javaClass)!!
        // Fails if the codec returns a subtype or another class instead of the model's own.
        assertEquals(model.javaClass, back.javaClass)
        // Comparing a second encoding, not the objects, also works for models holding arrays,
        // whose equality would compare references. The simple class name is the message, so a
        // failure names the model.
        assertArrayEquals(model.javaClass.simpleName, wire, es.encodeBson(back))
    }

    /**
     * Builds hand-made BSON from name and value pairs through a Document; with a repeated name,
     * the last value wins.
     */
    private fun bson(vararg fields: Pair<String, Any?>) = es.encodeBson(Document(fields.toMap()))

    @Test
    fun glyphCodecModelsRoundTrip() {
        listOf(assertion, authOption, response, DataSecret(id, bytes),
            Device(id, "u", "pub", "kyber", "verify", DeviceType.mobile, null, null, 2, 2, 1, "ua", "os", "pl", "br", "1",
                "Phone", null, at, at, false),
            NewDataKeyMessage(id, "k", bytes), NotifyUser("adm", "u", NotifyLevel.urgent), node,
            RemoveMembersRequestPayload("u", "d", listOf("u1"), listOf("d1")), ResumptionSecret(3, bytes),
            SenderData(1, 2, bytes, "u", "d"), TreeKeySecret(1, "priv"), path,
            StoredKeys(id, bytes, bytes, bytes, bytes, bytes, bytes), RemoveGroupInstruction(true)
        ).forEach { roundTrip(it) }
        // The sample option is built without devtype; the copy sets yubikey so a set value is
        // checked to be written and read back.
        val key = es.decodeBsonBytes(es.encodeBson(authOption.copy(devtype = AuthDevType.yubikey)), AuthOption::class.java) as AuthOption
        assertEquals(AuthDevType.yubikey, key.devtype)

        // byte[] (17) is a value inside a document, never a document of its own.
        val codec = es.bsonRegistry[ByteArray::class.java]
        val buffer = BasicOutputBuffer()
        // The codec writes only a value, so the test opens a document and writes the field name
        // "b" before calling it.
        BsonBinaryWriter(buffer).apply { writeStartDocument(); writeName("b"); codec.encode(this, bytes, EncoderContext.builder().build()); writeEndDocument() }
        val reader = BsonBinaryReader(ByteBuffer.wrap(buffer.toByteArray()))
        // The reader is moved past the document start and the name, leaving the binary value for
        // the codec to read.
        reader.readStartDocument(); reader.readName()
        assertArrayEquals(bytes, codec.decode(reader, DecoderContext.builder().build()))
    }

    @Test
    fun glyphMessageCodecModelsRoundTrip() {
        // MessageData has no codec in EncodingService's list; its side registers one.
        es.registerCodec(MessageData::class.java, GlyphMessageCodec(12))
        // Mentions and sequence are set after construction, so the round trip also checks these
        // fields.
        val message = MessageData(id, "acc", id, "t", "u", MessageType.content, at, "hi", ContentType.markdown)
        message.mentions = mutableListOf("u1")
        message.sequence = 2
        listOf(
            // The devices go through DeviceNode's codec (5), which AddDevicesMessage picks by the interface.
            AddDevicesMessage(listOf(path), listOf(DeviceNodeImpl(id, "u", "pub", "k", "v")), listOf(node), bytes, "th", "dh"),
            AuthKeyAuthMessage(id, bytes, "public-key", assertion, "pk"),
            AuthnRegistration(bytes, id, "platform", "public-key", response),
            ChallengeResponse(bytes, listOf(authOption), RelyingParty("rp", "rp.example"), "tok"),
            ExternalWelcomeMessage(listOf(ResumptionSecret(1, bytes)), listOf(DataSecret(id, bytes)), listOf(TreeKeySecret(1, "p")), listOf(bytes)),
            group, GroupResponse(id, "m", MoneypennyResult()),
            MessageFrame(id, MessageFrameType.MESSAGE, "acc", id, "u", "d", bytes, at, at, 1, 2, bytes, bytes,
                arrayOf("u1"), GroupPKI.crystals, ProtocolScheme.mls10, 0, 2, true),
            RatchetTree(group).also { it.joined = true },
            RecoverMessage(listOf(path), 2, bytes, "th", "dh"), RemoveMemberMessage(2, listOf(path), "th", "dh"),
            SchemeChangeMessage(ProtocolScheme.mlsSharedSecret, bytes, listOf(path), bytes, "th", "dh"), message
        ).forEach { roundTrip(it) }

        // Key lists may also come packed: one binary holding a document of the elements.
        val packed = es.encodeBson(Document(mapOf("0" to org.bson.types.Binary(bytes), "1" to org.bson.types.Binary(bytes))))
        // The binary's bytes are a document keyed "0" and "1"; decoding unpacks them into the
        // group key list.
        val welcome = es.decodeBsonBytes(bson("group_keys" to org.bson.types.Binary(packed)), ExternalWelcomeMessage::class.java) as ExternalWelcomeMessage
        assertEquals(2, welcome.groupKeys!!.size)
        // Element 1 is checked, so the second packed entry is read too, not only the first.
        assertArrayEquals(bytes, welcome.groupKeys!![1])
    }

    @Test
    fun jsonBodiesRoundTripThroughTheAdapters() {
        val json = es.encodeJson(group)
        val back = es.decodeJsonBytes(json, Group::class.java) as Group
        // Same idea as the BSON round trip: the JSON of the decoded group must equal the first
        // JSON text.
        assertEquals(String(json), String(es.encodeJson(back)))
        assertEquals(GroupState.frozen, back.groupstate)
        // The map adapter leaves the angle brackets in "<b>" as they are, without escaping.
        assertEquals("{\"a\":\"<b>\"}", String(es.encodeMapJson(mapOf("a" to "<b>"))))
    }

    @Test
    fun codecsRejectMissingFieldsAndWrongTypesAndMapUnknownValues() {
        // Only _id is present, so DataSecret's remaining fields are missing and the codec throws
        // GlyphException.
        assertThrows(GlyphException::class.java) { es.decodeBsonBytes(bson("_id" to id), DataSecret::class.java) }
        assertThrows(GlyphException::class.java) {
            es.decodeBsonBytes(bson("_id" to id, "accountID" to "acc"), MessageFrame::class.java)
        }
        assertThrows(BsonInvalidOperationException::class.java) {
            // _id is an integer here, and the error comes from the BSON reader as
            // BsonInvalidOperationException, not GlyphException.
            es.decodeBsonBytes(bson("_id" to 5, "idtype" to "totp", "authname" to "a", "identity" to "i"), AuthOption::class.java)
        }
        // Unknown wire values become the unknown constants; unknown fields are skipped.
        val option = es.decodeBsonBytes(bson("_id" to id, "idtype" to "sms", "authname" to "a", "identity" to "i", "extra" to 1),
            AuthOption::class.java) as AuthOption
        // "sms" is not an AuthType constant, so it maps to unknown; the extra field is skipped
        // without error.
        assertEquals(AuthType.unknown, option.idtype)
        // Identity arrives as a string, yet the codec yields its bytes for the byte array field.
        assertArrayEquals("i".toByteArray(), option.identity)

        // Kotlin-serialized models: BSON POJO annotations are refused, non-serializable classes get no codec.
        assertThrows(CodecConfigurationException::class.java) {
            BsonSupport.findClassSerializer(IdAnnotated::class, defaultSerializersModule, BsonConfiguration())
        }
        // DeviceNodeImpl is not a Kotlin-serializable class, so the lookup gives null instead of a
        // serializer.
        assertNull(BsonSupport.findClassSerializer(DeviceNodeImpl::class, defaultSerializersModule, BsonConfiguration()))
    }
}
