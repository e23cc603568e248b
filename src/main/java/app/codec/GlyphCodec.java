/*
 * Converts a set of app model types, plus several BSON and Java value types, to and from BSON. The
 * integer given to the constructor picks which type a GlyphCodec instance handles. encode, decode
 * and getEncoderClass each switch on that number, so a given number pairs one writer, one reader
 * and one class, from 0 through 28. Every other number falls to the BsonDouble branch in all
 * three. Most model readers walk a document field by field, skip fields whose names they don't
 * handle, and throw when required fields are missing. The immutable codec number is the only
 * state, so an instance carries nothing from one call to the next.
 */
package app.codec;

import android.util.Log;

import io.galrano.models.AuthDevType;
import io.galrano.models.AuthKeyAuthenticationAssertion;
import io.galrano.models.AuthOption;
import io.galrano.models.AuthType;
import io.galrano.models.AuthnResponseData;
import io.galrano.models.DataSecret;
import io.galrano.models.Device;
import io.galrano.models.DeviceNode;
import io.galrano.models.DeviceNodeImpl;
import io.galrano.models.DeviceType;
import io.galrano.models.GlyphException;
import io.galrano.models.NewDataKeyMessage;
import io.galrano.models.NotifyLevel;
import io.galrano.models.NotifyUser;
import io.galrano.models.RatchetTreeNode;
import io.galrano.models.RemoveMembersRequestPayload;
import io.galrano.models.ResumptionSecret;
import io.galrano.models.SenderData;
import io.galrano.models.TreeKeySecret;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.util.logging.Logger;

import messaging.models.AccountRequest;
import messaging.ContentType;
import messaging.models.Message2;
import messaging.models.MessageType;
import messaging.models.ReactionMessage;
import messaging.models.MessageData2;

import org.bson.AbstractBsonReader;
import org.bson.AbstractBsonWriter;
import org.bson.BsonBinary;
import org.bson.BsonBinaryReader;
import org.bson.BsonBoolean;
import org.bson.BsonDateTime;
import org.bson.BsonDbPointer;
import org.bson.BsonDecimal128;
import org.bson.BsonDouble;
import org.bson.BsonInvalidOperationException;
import org.bson.BsonReader;
import org.bson.BsonSerializationException;
import org.bson.BsonType;
import org.bson.BsonWriter;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.types.Binary;
import org.bson.types.Decimal128;

import app.net.serial.LogMessages;

import app.group.UpdatePathNode;

import org.bson.codecs.IntegerCodec;
import org.bson.codecs.LongCodec;

/**
 * Implements the raw Codec interface, so decode returns Object and callers must cast the result. A
 * value of the wrong class passed to encode fails with ClassCastException at the cast in its
 * branch, before anything is written.
 */
public final class GlyphCodec implements Codec {
    /**
     * Selects the handled type in encode, decode and getEncoderClass. Each of 0 to 28 names one
     * type, and any other value, negatives included, selects the BsonDouble branch in all three
     * methods. The field is final, so one instance always serves the same type.
     */
    public final int codecNumber;

    /**
     * Accepts any int without checking. Two instances built with numbers outside 0 to 28 both
     * report BsonDouble.class from getEncoderClass.
     */
    public GlyphCodec(int codecNumber) {
        this.codecNumber = codecNumber;
    }

    /**
     * Reads the document that encode branch 0 writes: four binary fields, accepted in any order
     * and with any binary subtype, since only getData() is kept. Unknown fields are logged and
     * skipped, and a repeated field keeps its last value. decoderContext is only null-checked and
     * plays no other part.
     */
    private static AuthKeyAuthenticationAssertion readAuthKeyAssertion(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        // The cast requires reader to be an AbstractBsonReader subclass such as BsonBinaryReader
        // or BsonDocumentReader. Any other BsonReader implementation fails here with
        // ClassCastException, and the same holds for every branch below.
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        // The value must be a document. A BSON null, which is what encode writes for a null
        // object, or any other type makes readStartDocument throw.
        bsonReader.readStartDocument();
        byte[] authenticatorData = null;
        byte[] clientDataJSON = null;
        byte[] signature = null;
        byte[] userHandle = null;

        // Each pass reads the next element's type, then its name, then exactly one value, either
        // through a typed read or through skipValue. The loop ends when the reader reports
        // END_OF_DOCUMENT. Every branch must consume its value: otherwise the next readBsonType
        // call finds the reader still in its value state and throws.
        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    case "authenticatorData":
                        authenticatorData = bsonReader.readBinaryData().getData();
                        break;

                    case "clientDataJSON":
                        clientDataJSON = bsonReader.readBinaryData().getData();
                        break;

                    case "signature":
                        signature = bsonReader.readBinaryData().getData();
                        break;

                    case "userHandle":
                        userHandle = bsonReader.readBinaryData().getData();
                        break;

                    default:
                        // getCurrentName returns the name that readName just consumed, so the log
                        // shows the key being dropped. skipValue then discards its value,
                        // including any nested document or array.
                        Log.w("AuthKeyAssertionCodec", "Skipping unknown field: " + bsonReader.getCurrentName());
                        bsonReader.skipValue();
                }
            } else {
                Log.w("AuthKeyAssertionCodec", "Skipping unknown field: " + bsonReader.getCurrentName());
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        // There are no defaults for these four fields, so any one of them missing aborts the whole
        // decode with an unchecked CodecConfigurationException.
        if (authenticatorData == null || clientDataJSON == null || signature == null || userHandle == null) {
            throw new CodecConfigurationException("Missing required fields in AuthKeyAuthenticationAssertion");
        }

        bsonReader.readEndDocument();
        return new AuthKeyAuthenticationAssertion(authenticatorData, clientDataJSON, signature, userHandle);
    }

    /**
     * Decodes an AuthOption. _id, idtype, authname and identity are required, and GlyphException
     * is thrown if any is absent. attachment and devtype may be missing and then reach the
     * constructor as null. Enum text never fails: unrecognised idtype or devtype strings become
     * the unknown constant.
     */
    private static AuthOption readAuthOption(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;

        bsonReader.readStartDocument();
        String _id = null;
        AuthType idtype = null;
        String authname = null;
        byte[] identity = null;
        String attachment = null;
        AuthDevType devtype = null;
        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    case "_id":
                        // The test uses bsonType from the readBsonType call for this element, so
                        // the type is known before any value is read. An ObjectId becomes its
                        // 24-character lowercase hex string, which equals a string _id holding the
                        // same hex.
                        if (bsonType == BsonType.OBJECT_ID) {
                            _id = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            _id = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for ratchetTree _id. Got ", bsonType.name()));
                        }
                        break;

                    case "idtype":
                        // readString throws if the value is not a BSON string. Example: "goog"
                        // gives AuthType.goog, while "google" gives AuthType.unknown rather than
                        // an error.
                        String idtypeStr = bsonReader.readString();
                        if (idtypeStr == null) {
                            idtype = AuthType.unknown;
                            break;
                        }
                        switch (idtypeStr) {
                            case "totp":
                                idtype = AuthType.totp;
                                break;

                            case "fb":
                                idtype = AuthType.fb;
                                break;

                            case "goog":
                                idtype = AuthType.goog;
                                break;

                            case "linkedin":
                                idtype = AuthType.linkedin;
                                break;

                            case "authn":
                                idtype = AuthType.authn;
                                break;

                            default:
                                idtype = AuthType.unknown;
                                break;
                        }
                        break;

                    case "authname":
                        authname = bsonReader.readString();
                        break;

                    case "identity":
                        // A string identity is stored as its UTF-8 bytes, so "abc" becomes the
                        // three bytes 0x61 0x62 0x63. Binary data is taken as is. encode always
                        // writes the binary form, so a value decoded from a string is re-encoded
                        // as binary.
                        if (bsonType == BsonType.STRING) {
                            String identityStr = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(identityStr, "readString(...)");
                            identity = identityStr.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(identity, "getBytes(...)");
                        } else if (bsonType == BsonType.BINARY) {
                            identity = bsonReader.readBinaryData().getData();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or binary data for identity in AuthOption. Got ", bsonType.name()));
                        }
                        break;

                    case "attachment":
                        attachment = bsonReader.readString();
                        break;

                    case "devtype":
                        // Follows the same pattern as idtype: "yubikey" maps to
                        // AuthDevType.yubikey and any other text maps to unknown. If the field is
                        // absent, devtype stays null instead.
                        String devtypeStr = bsonReader.readString();
                        if (devtypeStr == null) {
                            devtype = AuthDevType.unknown;
                            break;
                        }
                        switch (devtypeStr) {
                            case "passkey":
                                devtype = AuthDevType.passkey;
                                break;

                            case "biometric":
                                devtype = AuthDevType.biometric;
                                break;

                            case "yubikey":
                                devtype = AuthDevType.yubikey;
                                break;

                            default:
                                devtype = AuthDevType.unknown;
                                break;
                        }
                        break;

                    default:
                        // Unknown fields here go to standard output rather than to Log. The value
                        // is still skipped so the loop stays aligned with the next element.
                        String message = "Unexpected property: " + fieldName + " type: " + bsonType;
                        System.out.println(message);
                        bsonReader.skipValue();
                }
            } else {
                String message = "Unexpected property: " + fieldName + " type: " + bsonType;
                System.out.println(message);
                bsonReader.skipValue();
            }
            bsonType = reader.readBsonType();
        }

        // attachment and devtype are not checked, so they may be null in the result.
        // readEndDocument runs only after this check passes.
        if (_id == null || idtype == null || authname == null || identity == null) {
            throw new GlyphException("Misformatted AuthOption", null, 0);
        }

        bsonReader.readEndDocument();
        return new AuthOption(_id, idtype, authname, identity, attachment, devtype);
    }

    /**
     * Decodes a registration response. clientDataJSON, attestationObject, authenticatorData,
     * publicKeyAlgorithm and publicKey are required. transports is optional and may arrive either
     * as a BSON array or as binary data holding an embedded BSON document; both forms are
     * flattened into one list of strings.
     */
    private static AuthnResponseData readAuthnResponse(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        // The list starts empty, so an absent transports field, or one of another type, yields a
        // zero-length array. If transports appears twice, the entries from both are appended.
        ArrayList<String> transportsList = new ArrayList<>();
        byte[] clientDataJSON = null;
        byte[] attestationObject = null;
        byte[] authenticatorData = null;
        Integer publicKeyAlgorithm = null;
        byte[] publicKey = null;
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();

        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    case "clientDataJSON":
                        clientDataJSON = bsonReader.readBinaryData().getData();
                        break;
                    case "attestationObject":
                        attestationObject = bsonReader.readBinaryData().getData();
                        break;
                    case "authenticatorData":
                        authenticatorData = bsonReader.readBinaryData().getData();
                        break;
                    case "publicKeyAlgorithm":
                        // Accepts an int32 or a decimal string, so "-7" parses to -7. A string
                        // that is not an integer makes Integer.parseInt throw
                        // NumberFormatException. A double or int64 value throws
                        // CodecConfigurationException.
                        if (bsonType == BsonType.INT32) {
                            publicKeyAlgorithm = bsonReader.readInt32();
                        } else if (bsonType == BsonType.STRING) {
                            String algorithmStr = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(algorithmStr, "readString(...)");
                            publicKeyAlgorithm = Integer.parseInt(algorithmStr);
                        } else {
                            throw new CodecConfigurationException("Invalid type for publicKeyAlgorithm");
                        }
                        break;
                    case "publicKey":
                        publicKey = bsonReader.readBinaryData().getData();
                        break;
                    case "transports":
                        // encode writes transports as an array, so a round trip through this codec
                        // takes this branch.
                        if (bsonType == BsonType.ARRAY) {
                            bsonReader.readStartArray();

                            // Inside an array the reader consumes each element's index key itself,
                            // so readString is called with no readName. The end of an array is
                            // reported as END_OF_DOCUMENT too, which is what this loop tests. A
                            // non-string element makes readString throw. bsonType is reused here;
                            // the outer loop reassigns it before its next test.
                            bsonType = reader.readBsonType();
                            while (bsonType != BsonType.END_OF_DOCUMENT) {
                                String transport = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(transport, "readString(...)");
                                transportsList.add(transport);
                                bsonType = reader.readBsonType();
                            }

                            bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                            // Here the bytes must form a complete BSON document, with length
                            // prefix, elements and terminator. Anything else makes the nested
                            // reader throw.
                            byte[] transportsBytes = bsonReader.readBinaryData().getData();
                            Log.i("glyph", "AuthnRegistrationResponseCodec transports binary size: " + transportsBytes.length);

                            // Copying into a fresh buffer and flipping it sets position to 0 and
                            // limit to the data length, so the nested reader starts at the first
                            // byte. Without flip, the position would sit at the end of the data.
                            // The call goes through Buffer so that it binds to Buffer.flip().
                            ByteBuffer buffer = ByteBuffer.allocate(transportsBytes.length);
                            buffer.put(transportsBytes);
                            ((Buffer) buffer).flip();

                            // Create new BsonBinaryReader from ByteBuffer
                            BsonBinaryReader transportsReader = new BsonBinaryReader(buffer);
                            transportsReader.readStartDocument();

                            // Element keys are never read explicitly. readString skips a pending
                            // name before reading the value, so every string value is added in
                            // document order whatever its key.
                            bsonType = transportsReader.readBsonType();
                            while (bsonType != BsonType.END_OF_DOCUMENT) {
                                String transport = transportsReader.readString();
                                Intrinsics.checkNotNullExpressionValue(transport, "readString(...)");
                                transportsList.add(transport);
                                bsonType = transportsReader.readBsonType();
                            }

                            // transportsReader is independent of bsonReader, so closing the
                            // embedded document does not move the outer reader. The outer reader
                            // has already consumed the whole binary value.
                            transportsReader.readEndDocument();
                        } else {
                            // Any other type, such as a BSON null, is discarded, and transports
                            // stays empty.
                            bsonReader.skipValue();
                        }
                        break;
                    default:
                        Log.w("AuthnRegistrationResponseCodec", "Skipping unknown field: " + bsonReader.getCurrentName());
                        bsonReader.skipValue();
                }
            } else {
                Log.w("AuthnRegistrationResponseCodec", "Skipping unknown field: " + bsonReader.getCurrentName());
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        // transports is not part of this check, so an empty list is a valid result.
        if (clientDataJSON == null || attestationObject == null || authenticatorData == null || publicKeyAlgorithm == null || publicKey == null) {
            throw new CodecConfigurationException("Missing required fields in AuthnResponseData");
        }

        bsonReader.readEndDocument();
        // toArray(new String[0]) creates a String[] sized to the list; two transports give a
        // length-2 array.
        return new AuthnResponseData(
                clientDataJSON,
                attestationObject,
                transportsList.toArray(new String[0]),
                authenticatorData,
                publicKeyAlgorithm,
                publicKey
        );
    }

    /**
     * Decodes a DataSecret in which both _id and secret are required. It takes no DecoderContext,
     * so decode passes only the reader. Unknown fields are skipped without logging. The end of the
     * document is consumed before the required-field check.
     */
    private static DataSecret readDataSecret(BsonReader reader) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;

        bsonReader.readStartDocument();
        String _id = null;
        byte[] secret = null;

        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            // Intrinsics.areEqual is a null-safe equals, so a null name fails both tests and falls
            // through to skipValue.
            if (Intrinsics.areEqual(fieldName, "_id")) {
                if (bsonType == BsonType.OBJECT_ID) {
                    _id = bsonReader.readObjectId().toHexString();
                } else if (bsonType == BsonType.STRING) {
                    _id = bsonReader.readString();
                } else {
                    throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for DataSecret _id. Got ", bsonType.name(), ")"));
                }
            } else if (Intrinsics.areEqual(fieldName, "secret")) {
                secret = bsonReader.readBinaryData().getData();
            } else {
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        bsonReader.readEndDocument();
        if (_id == null || secret == null) {
            throw new GlyphException("Misformatted data secret", null, 0);
        }
        return new DataSecret(_id, secret);
    }

    /**
     * Decodes a Device. Only _id and userID are required. Every other field has a fallback:
     * devicetype defaults to unknown, the three version numbers to 0, and strings, byte arrays,
     * timestamps and isDead to null. Integer fields accept int32 or int64, and created and
     * modified are BSON dates converted to Instants.
     */
    private static Device readDevice(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        String _id = null;
        String userID = null;
        // Set in advance so a missing devicetype yields unknown rather than null. This matches
        // encode, which omits the field when the type is unknown.
        DeviceType devicetype = DeviceType.unknown;
        String publicKey = null;
        String kyberKey = null;
        String verifyKey = null;
        // 0 doubles as the value for absent version fields, so the decoded Device cannot tell an
        // absent field from an explicit 0.
        int dbVersion = 0;
        int protoVersion = 0;
        int minProtoVersion = 0;
        String userAgent = null;
        String os = null;
        String platform = null;
        String browser = null;
        String browserVersion = null;
        String displayString = null;
        byte[] dbKey = null;
        byte[] dbNonce = null;
        Instant created = null;
        Instant modified = null;
        Boolean isDead = null;
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();

        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    case "_id":
                        if (bsonType == BsonType.OBJECT_ID) {
                            _id = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            _id = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for Device _id. Got ", bsonType.name()));
                        }
                        break;
                    case "userID":
                        if (bsonType == BsonType.OBJECT_ID) {
                            userID = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            userID = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for Device userID. Got ", bsonType.name()));
                        }
                        break;
                    case "devicetype":
                        String devicetypeStr = bsonReader.readString();
                        if (devicetypeStr == null) {
                            devicetype = DeviceType.unknown;
                            break;
                        }
                        // Example: "tv" gives DeviceType.tv, but "TV" gives unknown, because a
                        // string switch is case-sensitive.
                        switch (devicetypeStr) {
                            case "desktop":
                                devicetype = DeviceType.desktop;
                                break;
                            case "mobile":
                                devicetype = DeviceType.mobile;
                                break;
                            case "watch":
                                devicetype = DeviceType.watch;
                                break;
                            case "tv":
                                devicetype = DeviceType.tv;
                                break;
                            case "web":
                                devicetype = DeviceType.web;
                                break;
                            default:
                                devicetype = DeviceType.unknown;
                                break;
                        }
                        break;
                    case "publicKey":
                        publicKey = bsonReader.readString();
                        break;
                    case "kyberKey":
                        kyberKey = bsonReader.readString();
                        break;
                    case "verifyKey":
                        verifyKey = bsonReader.readString();
                        break;
                    case "dbVersion":
                        // An int64 is narrowed by the cast, keeping the low 32 bits: 4294967297
                        // (2^32 + 1) becomes 1, and 2147483648 becomes -2147483648. protoVersion
                        // and minProtoVersion are narrowed the same way.
                        if (bsonType == BsonType.INT32) {
                            dbVersion = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            dbVersion = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected int32 or int64 for Device dbVersion. Got ", bsonType.name()));
                        }
                        break;
                    case "protoVersion":
                        if (bsonType == BsonType.INT32) {
                            protoVersion = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            protoVersion = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected int32 or int64 for Device protoVersion. Got ", bsonType.name()));
                        }
                        break;
                    case "minProtoVersion":
                        if (bsonType == BsonType.INT32) {
                            minProtoVersion = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            minProtoVersion = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected int32 or int64 for Device minProtoVersion. Got ", bsonType.name()));
                        }
                        break;
                    case "userAgent":
                        userAgent = bsonReader.readString();
                        break;
                    case "os":
                        os = bsonReader.readString();
                        break;
                    case "platform":
                        platform = bsonReader.readString();
                        break;
                    case "browser":
                        browser = bsonReader.readString();
                        break;
                    case "browserVersion":
                        browserVersion = bsonReader.readString();
                        break;
                    case "displayString":
                        displayString = bsonReader.readString();
                        break;
                    case "dbKey":
                        dbKey = bsonReader.readBinaryData().getData();
                        break;
                    case "dbNonce":
                        dbNonce = bsonReader.readBinaryData().getData();
                        break;
                    case "created":
                        // readDateTime returns milliseconds since the Unix epoch, so 1500 becomes
                        // an Instant 1.5 seconds after the epoch.
                        created = Instant.ofEpochMilli(bsonReader.readDateTime());
                        break;
                    case "modified":
                        modified = Instant.ofEpochMilli(bsonReader.readDateTime());
                        break;
                    case "isDead":
                        // isDead is boxed so that an absent field gives null. encode writes false
                        // when isDead is null, so a re-encoded Device reads back as Boolean.FALSE.
                        isDead = bsonReader.readBoolean();
                        break;
                    default:
                        // This branch also catches localID, which encode writes when it is set.
                        // localID has no case here and is discarded.
                        bsonReader.skipValue();
                }
            } else {
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        bsonReader.readEndDocument();
        // The check comes after readEndDocument, so the document is fully consumed even when this
        // throws.
        if (_id == null || userID == null) {
            throw new GlyphException("Misformatted Device", null, 0);
        }
        // The argument order differs from the document order: publicKey, kyberKey and verifyKey
        // come before devicetype. The literal null fills a position for which this reader reads no
        // value.
        return new Device(_id, userID, publicKey, kyberKey, verifyKey, devicetype, dbKey, dbNonce, dbVersion,
                protoVersion, minProtoVersion, userAgent, os, platform, browser, browserVersion, displayString, null,
                created, modified, isDead);
    }

    /**
     * Decodes the five-field subset that encode branch 5 writes and returns the concrete
     * DeviceNodeImpl, although that encode branch accepts any DeviceNode. _id and userID are
     * required, and GlyphException is thrown without them. The three key strings may be absent and
     * then stay null.
     */
    private static DeviceNodeImpl readDeviceNode(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        String _id = null;
        String userID = null;
        String publicKey = null;
        String kyberKey = null;
        String verifyKey = null;
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();

        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    case "_id":
                        if (bsonType == BsonType.OBJECT_ID) {
                            _id = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            _id = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for DeviceNode id. Got ", bsonType.name()));
                        }
                        break;
                    case "userID":
                        if (bsonType == BsonType.OBJECT_ID) {
                            userID = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            userID = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for DeviceNode userID. Got ", bsonType.name()));
                        }
                        break;
                    case "publicKey":
                        publicKey = bsonReader.readString();
                        break;
                    case "kyberKey":
                        kyberKey = bsonReader.readString();
                        break;
                    case "verifyKey":
                        verifyKey = bsonReader.readString();
                        break;
                    default:
                        bsonReader.skipValue();
                }
            } else {
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        bsonReader.readEndDocument();
        if (_id == null || userID == null) {
            throw new GlyphException("Invalid DeviceNode parsing bson", null, 0);
        }
        return new DeviceNodeImpl(_id, userID, publicKey, kyberKey, verifyKey);
    }

    /**
     * Decodes a RatchetTreeNode by creating an empty node and calling one setter per recognised
     * field. Any field the document lacks keeps whatever the no-argument constructor gives it. No
     * field is required, so an empty document yields a default node. Unknown fields are logged to
     * the java.util.logging logger named "glyph" and then skipped.
     */
    private static RatchetTreeNode readRatchetTreeNode(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        RatchetTreeNode ratchetTree = new RatchetTreeNode();
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();

        BsonType bsonType = reader.readBsonType();
        while (bsonType != BsonType.END_OF_DOCUMENT) {
            String fieldName = bsonReader.readName();
            if (fieldName != null) {
                switch (fieldName) {
                    // _id is stored through setNodeID. This matches encode, which writes
                    // getNodeID() under _id.
                    case "_id":
                        String _id;
                        if (bsonType == BsonType.OBJECT_ID) {
                            _id = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            _id = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(_id, "readString(...)");
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected String or ObjectId for RatchetTreeNode _id. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setNodeID(_id);
                        break;
                    case "userID":
                        String userID;
                        if (bsonType == BsonType.OBJECT_ID) {
                            userID = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            userID = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected String or ObjectId for RatchetTreeNode userID. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setUserID(userID);
                        break;
                    case "deviceID":
                        String deviceID;
                        if (bsonType == BsonType.OBJECT_ID) {
                            deviceID = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            deviceID = bsonReader.readString();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected String or ObjectId for RatchetTreeNode deviceID. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setDeviceID(deviceID);
                        break;
                    case "nodeHash":
                        ratchetTree.setNodeHash(bsonReader.readBinaryData().getData());
                        break;
                    case "privateKey":
                        ratchetTree.setPrivateKey(bsonReader.readString());
                        break;
                    case "publicKey":
                        ratchetTree.setPublicKey(bsonReader.readString());
                        break;
                    case "signKey":
                        ratchetTree.setSignKey(bsonReader.readString());
                        break;
                    case "verifyKey":
                        ratchetTree.setVerifyKey(bsonReader.readString());
                        break;
                    case "generation":
                        // generation and handshakeGeneration are plain ints, so an int64 is
                        // narrowed by the cast as in readDevice.
                        int generation;
                        if (bsonType == BsonType.INT32) {
                            generation = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            generation = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected Int32 or Int64 for RatchetTreeNode generation. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setGeneration(generation);
                        break;
                    case "handshakeGeneration":
                        int handshakeGeneration;
                        if (bsonType == BsonType.INT32) {
                            handshakeGeneration = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            handshakeGeneration = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected Int32 or Int64 for RatchetTreeNode handshakeGeneration. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setHandshakeGeneration(handshakeGeneration);
                        break;
                    // The document uses the names ratchet_secret and handshake_secret, with
                    // underscores. encode writes the same names.
                    case "ratchet_secret":
                        ratchetTree.setRatchetSecret(bsonReader.readBinaryData().getData());
                        break;
                    case "handshake_secret":
                        ratchetTree.setHandshakeSecret(bsonReader.readBinaryData().getData());
                        break;
                    case "index":
                        // index is boxed and set only when present. encode writes it only when it
                        // is non-null, so an index that was never set stays unset after a round
                        // trip.
                        Integer index;
                        if (bsonType == BsonType.INT32) {
                            index = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            index = (int) bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.join("Expected Int32 or Int64 for RatchetTreeNode index. Got ", bsonType.name(), ")"));
                        }
                        ratchetTree.setIndex(index);
                        break;
                    default:
                        // This reader uses java.util.logging, while the other readers log through
                        // the Android Log class.
                        Logger.getLogger("glyph").warning("unexpected RatchetTreeNode prop: " + fieldName);
                        bsonReader.skipValue();
                }
            } else {
                Logger.getLogger("glyph").warning("unexpected RatchetTreeNode prop: " + fieldName);
                bsonReader.skipValue();
            }

            bsonType = reader.readBsonType();
        }

        // No validation follows, so the node is returned even if _id never appeared.
        bsonReader.readEndDocument();
        return ratchetTree;
    }

    /**
     * Writes value according to codecNumber. Branches 0 to 16 write app model objects as
     * documents, and most of them write a BSON null when value is null. Branches 17 to 28 and the
     * default write a single BSON value. Every branch casts writer to AbstractBsonWriter, so the
     * writer must extend it. encoderContext is used for nothing beyond null checks.
     */
    @Override
    public final void encode(BsonWriter writer, Object value, EncoderContext encoderContext) {
        switch (codecNumber) {
            case 0: {
                // The cast comes before the null check. Casting null succeeds, so a null value
                // reaches the writeNull branch, while a non-null value of another class throws
                // ClassCastException.
                AuthKeyAuthenticationAssertion assertion = (AuthKeyAuthenticationAssertion) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                // A null object becomes a single BSON null value in place of a document, and no
                // fields are written.
                if (assertion == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                // Every byte array in these model encoders is written with binary subtype 1. The
                // readers keep only getData(), so the subtype has no effect on decoding here.
                bsonWriter.writeBinaryData("authenticatorData", new BsonBinary((byte) 1, assertion.getAuthenticatorData()));
                bsonWriter.writeBinaryData("clientDataJSON", new BsonBinary((byte) 1, assertion.getClientDataJSON()));
                bsonWriter.writeBinaryData("signature", new BsonBinary((byte) 1, assertion.getSignature()));
                bsonWriter.writeBinaryData("userHandle", new BsonBinary((byte) 1, assertion.getUserHandle()));
                bsonWriter.writeEndDocument();
                return;
            }
            case 1: {
                AuthOption option = (AuthOption) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (option == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("_id", option.get_id());
                // getIdtype() is dereferenced unconditionally, so an AuthOption with a null idtype
                // throws NullPointerException here.
                bsonWriter.writeString("idtype", option.getIdtype().getAuthtype());
                bsonWriter.writeString("authname", option.getAuthname());
                bsonWriter.writeBinaryData("identity", new BsonBinary((byte) 1, option.getIdentity())); // Use option.getIdentity()
                bsonWriter.writeString("attachment", option.getAttachment());
                // devtype is optional: readAuthOption reads the constant's name back.
                if (option.getDevtype() != null) bsonWriter.writeString("devtype", option.getDevtype().name());
                bsonWriter.writeEndDocument();
                return;
            }
            case 2: {
                AuthnResponseData data = (AuthnResponseData) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                // This logs on every call, before the null check, so null values are logged too.
                Log.i("AuthnRegistrationResponseCodec", "starting AuthnRegistrationResponse encode");
                if (data == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeBinaryData("clientDataJSON", new BsonBinary((byte) 1, data.getClientDataJSON()));
                bsonWriter.writeBinaryData("attestationObject", new BsonBinary((byte) 1, data.getAttestationObject()));
                bsonWriter.writeBinaryData("authenticatorData", new BsonBinary((byte) 1, data.getAuthenticatorData()));
                // The algorithm is written as int32, which readAuthnResponse reads directly
                // without parsing a string.
                bsonWriter.writeInt32("publicKeyAlgorithm", data.getPublicKeyAlgorithm());
                // Elements are written without names; inside an array the writer supplies the
                // index keys. An empty transports array writes an empty BSON array, which decodes
                // back to a zero-length array.
                bsonWriter.writeStartArray("transports");
                String[] transports = data.getTransports();
                for (String transport : transports) {
                    bsonWriter.writeString(transport);
                }

                bsonWriter.writeEndArray();
                bsonWriter.writeBinaryData("publicKey", new BsonBinary((byte) 1, data.getPublicKey()));
                bsonWriter.writeEndDocument();
                return;
            }
            case 3: {
                // encoderContext is not checked in this branch. The id is written from getId() as
                // a string, so an _id that readDataSecret read as an ObjectId comes back out as
                // its hex string.
                DataSecret secret = (DataSecret) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                if (secret == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("_id", secret.getId());
                bsonWriter.writeBinaryData("secret", new BsonBinary((byte) 1, secret.getSecret()));
                bsonWriter.writeEndDocument();
                return;
            }
            case 4: {
                Device device = (Device) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                if (device == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }

                // Optional strings are written only when non-null. A null therefore becomes an
                // absent field rather than a BSON null, which readDevice's readString calls would
                // reject.
                AbstractBsonWriter binaryWriter = (AbstractBsonWriter) writer;
                binaryWriter.writeStartDocument();
                // _id and userID are written unconditionally, matching readDevice, which requires
                // both.
                binaryWriter.writeString("_id", device.get_id());
                binaryWriter.writeString("userID", device.getUserID());

                // unknown is left out rather than written. readDevice restores unknown when the
                // field is absent, so encoder and decoder agree on this case.
                if (device.getDevicetype() != DeviceType.unknown) {
                    binaryWriter.writeString("devicetype", device.getDevicetype().getDevtype());
                }

                if (device.getPublicKey() != null) {
                    binaryWriter.writeString("publicKey", device.getPublicKey());
                }

                if (device.getKyberKey() != null) {
                    binaryWriter.writeString("kyberKey", device.getKyberKey());
                }

                if (device.getVerifyKey() != null) {
                    binaryWriter.writeString("verifyKey", device.getVerifyKey());
                }

                // The three version numbers are always written, so an unset version goes out as an
                // explicit 0.
                binaryWriter.writeInt32("dbVersion", device.getDbVersion());
                binaryWriter.writeInt32("protoVersion", device.getProtoVersion());
                binaryWriter.writeInt32("minProtoVersion", device.getMinProtoVersion());

                if (device.getUserAgent() != null) {
                    binaryWriter.writeString("userAgent", device.getUserAgent());
                }

                if (device.getOs() != null) {
                    binaryWriter.writeString("os", device.getOs());
                }

                if (device.getPlatform() != null) {
                    binaryWriter.writeString("platform", device.getPlatform());
                }

                if (device.getBrowser() != null) {
                    binaryWriter.writeString("browser", device.getBrowser());
                }

                if (device.getBrowserVersion() != null) {
                    binaryWriter.writeString("browserVersion", device.getBrowserVersion());
                }

                if (device.getDisplayString() != null) {
                    binaryWriter.writeString("displayString", device.getDisplayString());
                }

                // Timestamps go out as BSON dates in epoch milliseconds. toEpochMilli drops any
                // sub-millisecond part, so an Instant 1.0000005 seconds after the epoch is written
                // as 1000.
                if (device.getCreated() != null) {
                    Instant created = device.getCreated();
                    Intrinsics.checkNotNull(created);
                    binaryWriter.writeDateTime("created", created.toEpochMilli());
                }

                if (device.getModified() != null) {
                    Instant modified = device.getModified();
                    Intrinsics.checkNotNull(modified);
                    binaryWriter.writeDateTime("modified", modified.toEpochMilli());
                }

                // localID is written here, but readDevice has no case for it and discards it.
                if (device.getLocalID() != null) {
                    binaryWriter.writeString("localID", device.getLocalID());
                }

                // A null isDead is written as false, so readDevice returns Boolean.FALSE for it
                // rather than null.
                Boolean isDead = device.isDead();
                binaryWriter.writeBoolean("isDead", isDead != null ? isDead : false);

                binaryWriter.writeEndDocument();
                return;
            }
            case 5: {
                // Accepts any DeviceNode implementation, while decoding yields a DeviceNodeImpl.
                // Only the five fields that readDeviceNode reads are written, and encoderContext
                // is not checked.
                DeviceNode deviceNode = (DeviceNode) value;
                Intrinsics.checkNotNullParameter(writer, "writer");

                if (deviceNode == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("_id", deviceNode.get_id());
                bsonWriter.writeString("userID", deviceNode.getUserID());

                if (deviceNode.getPublicKey() != null) {
                    bsonWriter.writeString("publicKey", deviceNode.getPublicKey());
                }

                if (deviceNode.getKyberKey() != null) {
                    bsonWriter.writeString("kyberKey", deviceNode.getKyberKey());
                }

                if (deviceNode.getVerifyKey() != null) {
                    bsonWriter.writeString("verifyKey", deviceNode.getVerifyKey());
                }
                bsonWriter.writeEndDocument();
                return;
            }
            case 6: {
                // All three fields are written unconditionally. The decoder requires all three and
                // reads _id only as a string.
                NewDataKeyMessage message = (NewDataKeyMessage) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (message == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("_id", message.get_id());
                bsonWriter.writeString("keyID", message.getKeyID());
                bsonWriter.writeBinaryData("secret", new BsonBinary((byte) 1, message.getSecret()));
                bsonWriter.writeEndDocument();
                return;
            }
            case 7: {
                // encoderContext is not checked in this branch. role is optional on both the
                // writing and the reading side, while userID and level are always written.
                NotifyUser notifyUser = (NotifyUser) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                if (notifyUser == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();

                // Write "role" if it's not null
                if (notifyUser.getRole() != null) {
                    bsonWriter.writeString("role", notifyUser.getRole());
                }

                bsonWriter.writeString("userID", notifyUser.getUserID());
                // level is stored as its integer getValue(), and decode maps it back by scanning
                // NotifyLevel entries for the same value. A null level throws NullPointerException
                // here.
                bsonWriter.writeInt32("level", notifyUser.getLevel().getValue());
                bsonWriter.writeEndDocument();
                return;
            }
            case 8: {
                // Mirrors readRatchetTreeNode field for field. Nullable values are written only
                // when set, so after a round trip an absent field and a null one look the same.
                RatchetTreeNode node = (RatchetTreeNode) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (node == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();

                // _id is always written, even when getNodeID() returns null.
                bsonWriter.writeString("_id", node.getNodeID());
                if (node.getUserID() != null) {
                    bsonWriter.writeString("userID", node.getUserID());
                }
                if (node.getDeviceID() != null) {
                    bsonWriter.writeString("deviceID", node.getDeviceID());
                }
                if (node.getNodeHash() != null) {
                    bsonWriter.writeBinaryData("nodeHash", new BsonBinary((byte) 1, node.getNodeHash()));
                }
                if (node.getPrivateKey() != null) {
                    bsonWriter.writeString("privateKey", node.getPrivateKey());
                }
                if (node.getPublicKey() != null) {
                    bsonWriter.writeString("publicKey", node.getPublicKey());
                }
                if (node.getSignKey() != null) {
                    bsonWriter.writeString("signKey", node.getSignKey());
                }
                if (node.getVerifyKey() != null) {
                    bsonWriter.writeString("verifyKey", node.getVerifyKey());
                }

                // generation and handshakeGeneration are written as int32 on every call, so an
                // unset node still carries both.
                bsonWriter.writeInt32("generation", node.getGeneration());
                bsonWriter.writeInt32("handshakeGeneration", node.getHandshakeGeneration());

                if (node.getRatchetSecret() != null) {
                    bsonWriter.writeBinaryData("ratchet_secret", new BsonBinary((byte) 1, node.getRatchetSecret()));
                }
                if (node.getHandshakeSecret() != null) {
                    bsonWriter.writeBinaryData("handshake_secret", new BsonBinary((byte) 1, node.getHandshakeSecret()));
                }

                if (node.getIndex() != null) {
                    // Intrinsics.checkNotNull asserts that the value fetched again from getIndex()
                    // is still non-null after the test above.
                    Integer index = node.getIndex();
                    Intrinsics.checkNotNull(index);
                    bsonWriter.writeInt32("index", index);
                }

                bsonWriter.writeEndDocument();
                return;
            }
            case 9: {
                // Every field is optional: scalars and arrays are omitted when null. Writing an
                // array only when the list is non-null keeps null and empty apart. An empty list
                // becomes [] and decodes to an empty list, while null stays absent and decodes to
                // null.
                RemoveMembersRequestPayload payload = (RemoveMembersRequestPayload) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                if (payload == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                if (payload.getUserID() != null) {
                    bsonWriter.writeString("userID", payload.getUserID());
                }
                if (payload.getDeviceID() != null) {
                    bsonWriter.writeString("deviceID", payload.getDeviceID());
                }
                if (payload.getUserIDs() != null) {
                    bsonWriter.writeStartArray("userIDs");
                    for (String id : payload.getUserIDs()) {
                        bsonWriter.writeString(id);
                    }
                    bsonWriter.writeEndArray();
                }
                if (payload.getDeviceIDs() != null) {
                    bsonWriter.writeStartArray("deviceIDs");
                    for (String id : payload.getDeviceIDs()) {
                        bsonWriter.writeString(id);
                    }
                    bsonWriter.writeEndArray();
                }
                bsonWriter.writeEndDocument();
                return;
            }
            case 10: {
                // epoch is written as int32 and secret as binary; decode branch 10 requires both.
                // encoderContext is not checked here.
                ResumptionSecret secret = (ResumptionSecret) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                if (secret == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeInt32("epoch", secret.getEpoch());
                bsonWriter.writeBinaryData("secret", new BsonBinary((byte) 1, secret.getSecret()));
                bsonWriter.writeEndDocument();
                return;
            }
            case 11: {
                SenderData data = (SenderData) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                // Unlike the other model branches, a null SenderData writes nothing at all, not
                // even a BSON null.
                if (data != null) {
                    AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                    bsonWriter.writeStartDocument();
                    bsonWriter.writeBinaryData("reuseGuard", new BsonBinary((byte) 1, data.getReuseGuard()));
                    bsonWriter.writeInt32("generation", data.getGeneration());
                    bsonWriter.writeInt32("sender", data.getSender());
                    // senderID and deviceID are written unconditionally, although decode branch 11
                    // treats both as optional.
                    bsonWriter.writeString("senderID", data.getSenderID());
                    bsonWriter.writeString("deviceID", data.getDeviceID());
                    bsonWriter.writeEndDocument();
                }
                return;
            }
            case 12: {
                // The field names i and priv are the two that decode branch 12 requires, and both
                // are always written.
                TreeKeySecret secret = (TreeKeySecret) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (secret == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeInt32("i", secret.getI());
                bsonWriter.writeString("priv", secret.getPriv());
                bsonWriter.writeEndDocument();
                return;
            }
            case 13: {
                // publicKey and both indexes are always written, matching the three fields decode
                // branch 13 requires. verifyKey and encPathSecret are written only when non-null,
                // because the reader's readString would reject a BSON null.
                UpdatePathNode updatePathNode = (UpdatePathNode) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                if (updatePathNode == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }

                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("publicKey", updatePathNode.publicKey);

                String verifyKey = updatePathNode.verifyKey;
                if (verifyKey != null) {
                    bsonWriter.writeString("verifyKey", verifyKey);
                }

                bsonWriter.writeInt32("index", updatePathNode.index);

                String encPathSecret = updatePathNode.encPathSecret;
                if (encPathSecret != null) {
                    bsonWriter.writeString("encPathSecret", encPathSecret);
                }

                bsonWriter.writeInt32("signingIndex", updatePathNode.signingIndex);
                bsonWriter.writeEndDocument();
                return;
            }
            case 14: {
                // Only _id and msgtype are written, with msgtype taken from the enum's value
                // field. decode branch 14 maps the tokens content, readg, ctrl, react, remmsg and
                // remrpy back to the enum and any other token to unknown.
                Message2 message = (Message2) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (message == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }
                ((AbstractBsonWriter) writer).writeStartDocument();
                ((AbstractBsonWriter) writer).writeString("_id", message.get_id());
                ((AbstractBsonWriter) writer).writeString("msgtype", message.getMsgType().value);
                ((AbstractBsonWriter) writer).writeEndDocument();
                return;
            }
            case 15: {
                // Writes the full reaction document. threadID and reactionID are omitted when
                // null, and every other string is written as it is. created is dereferenced
                // unconditionally, so a ReactionMessage with a null created throws
                // NullPointerException here.
                ReactionMessage reactionMessage = (ReactionMessage) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                if (reactionMessage == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }

                ((AbstractBsonWriter) writer).writeStartDocument();
                ((AbstractBsonWriter) writer).writeString("_id", reactionMessage.messageId);
                ((AbstractBsonWriter) writer).writeString("msgtype", reactionMessage.msgType.value);
                ((AbstractBsonWriter) writer).writeBoolean("isRemoving", reactionMessage.isRemoving);
                ((AbstractBsonWriter) writer).writeString("userID", reactionMessage.userID);
                ((AbstractBsonWriter) writer).writeString("groupID", reactionMessage.groupID);

                String threadID = reactionMessage.threadID;
                if (threadID != null) {
                    ((AbstractBsonWriter) writer).writeString("threadID", threadID);
                }
                ((AbstractBsonWriter) writer).writeString("msgID", reactionMessage.msgID);
                String reactionID = reactionMessage.reactionID;
                if (reactionID != null) {
                    ((AbstractBsonWriter) writer).writeString("reactionID", reactionID);
                }
                ((AbstractBsonWriter) writer).writeDateTime("created", reactionMessage.created.toEpochMilli());
                ((AbstractBsonWriter) writer).writeInt32("contenttype", reactionMessage.contentType.value);
                ((AbstractBsonWriter) writer).writeString("contentID", reactionMessage.contentId);
                ((AbstractBsonWriter) writer).writeString("content", reactionMessage.content);
                ((AbstractBsonWriter) writer).writeString("firstname", reactionMessage.firstname);
                ((AbstractBsonWriter) writer).writeString("lastname", reactionMessage.lastname);
                ((AbstractBsonWriter) writer).writeEndDocument();
                return;
            }
            case 16: {
                // Writes only the three fields that decode branch 16 reads: messageId goes under
                // _id and msgId under msgID.
                AccountRequest request = (AccountRequest) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                if (request == null) {
                    ((AbstractBsonWriter) writer).writeNull();
                    return;
                }

                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeStartDocument();
                bsonWriter.writeString("_id", request.messageId);
                bsonWriter.writeString("msgID", request.msgId);
                bsonWriter.writeString("msgtype", request.msgType.value);
                bsonWriter.writeEndDocument();
                return;
            }
            case 17: {
                // Writes the array as a bare binary value with subtype 1, not as a document. The
                // null check comes after the cast, so a null array fails the Intrinsics check
                // rather than being written as BSON null.
                byte[] binary = (byte[]) value;
                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(binary, "value");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
                BsonBinary bsonBinary = new BsonBinary((byte) 1, binary);
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBinaryData(bsonBinary);
                return;
            }
            case 18: {
                // Branches 18 to 28 and the default have no null handling: a null value fails as
                // soon as a method is called on it or it is unboxed. Each writes one bare value,
                // so the writer must already be positioned for a value, for example right after a
                // field name. get() reads the flag once at this point.
                AtomicBoolean atomicValue = (AtomicBoolean) value;
                boolean booleanValue = atomicValue.get();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBoolean(booleanValue);
                return;
            }
            case 19: {
                AtomicInteger atomicValue = (AtomicInteger) value;
                // intValue() takes a snapshot of the counter. decode branch 19 builds a new
                // AtomicInteger rather than returning any shared instance.
                int intValue = atomicValue.intValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeInt32(intValue);
                return;
            }
            case 20: {
                AtomicLong atomicValue = (AtomicLong) value;
                // Written as int64 so the full long range survives. decode branch 20 reads it back
                // through LongCodec.
                long longValue = atomicValue.longValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeInt64(longValue);
                return;
            }
            case 21: {
                BigDecimal decimal = (BigDecimal) value;
                // The BigDecimal is converted to a Decimal128, a format limited to 34 significant
                // digits.
                Decimal128 bsonDecimal = new Decimal128(decimal);
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeDecimal128(bsonDecimal);
                return;
            }
            case 22: {
                BsonBinary bsonBinary;
                Binary binary = (Binary) value;

                // Create a new BsonBinary and copy the byte array
                byte subType = binary.getType();
                // The array is cloned so that the written BsonBinary shares no storage with the
                // caller's Binary. The subtype is kept as it is, unlike the subtype-1 writes in
                // the model branches.
                byte[] dataCopy = binary.getData().clone(); // Clone the byte array
                bsonBinary = new BsonBinary(subType, dataCopy);

                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBinaryData(bsonBinary);
                return;
            }
            case 23: {
                // Unboxing a null Boolean throws NullPointerException before anything is written.
                boolean booleanValue = (Boolean) value;
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBoolean(booleanValue);
                return;
            }
            case 24: {
                // Passed through unchanged, so the BsonBinary keeps its own subtype.
                BsonBinary bsonBinary = (BsonBinary) value;
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBinaryData(bsonBinary);
                return;
            }
            case 25: {
                BsonBoolean bsonBoolean = (BsonBoolean) value;
                // Written as a plain boolean. decode branch 25 returns the shared BsonBoolean.TRUE
                // or FALSE instance.
                boolean booleanValue = bsonBoolean.getValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeBoolean(booleanValue);
                return;
            }
            case 26: {
                BsonDbPointer bsonDbPointer = (BsonDbPointer) value;
                // The DBPointer, a namespace with an ObjectId, is written whole. decode branch 26
                // reads it back with readDBPointer.
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeDBPointer(bsonDbPointer);
                return;
            }
            case 27: {
                BsonDateTime bsonDateTime = (BsonDateTime) value;
                // getValue() is in epoch milliseconds and is written unchanged as a BSON date.
                long longValue = bsonDateTime.getValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeDateTime(longValue);
                return;
            }
            case 28: {
                BsonDecimal128 bsonDecimal128 = (BsonDecimal128) value;
                // The wrapped Decimal128 is written without conversion, so NaN and infinities pass
                // through here, unlike in the BigDecimal branch.
                Decimal128 decimal128Value = bsonDecimal128.getValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeDecimal128(decimal128Value);
                return;
            }
            default: {
                // Every codecNumber outside 0 to 28 lands here, so such an instance encodes only
                // BsonDouble values.
                BsonDouble bsonDouble = (BsonDouble) value;
                double doubleValue = bsonDouble.getValue();
                AbstractBsonWriter bsonWriter = (AbstractBsonWriter) writer;
                bsonWriter.writeDouble(doubleValue);
                return;
            }
        }
    }

    /**
     * Reads one value of the type selected by codecNumber. Seven model types go through the
     * private readers above and ten are parsed inline. Numbers 17 and up read a single bare value
     * rather than a document.
     */
    @Override
    public final Object decode(BsonReader reader, DecoderContext decoderContext) {
        // The try covers every branch, so RuntimeExceptions, checked exceptions and Errors all
        // reach the catch and are rethrown as the same objects, not wrapped. encode has no such
        // wrapper, so anything it throws propagates directly.
        try {
            switch (codecNumber) {
                case 0:
                    return readAuthKeyAssertion(reader, decoderContext);
                case 1:
                    return readAuthOption(reader, decoderContext);
                case 2:
                    return readAuthnResponse(reader, decoderContext);
                case 3:
                    // readDataSecret takes no DecoderContext, so only the reader is passed.
                    return readDataSecret(reader);
                case 4:
                    return readDevice(reader, decoderContext);
                case 5:
                    return readDeviceNode(reader, decoderContext);
                case 6: {
                    // NewDataKeyMessage branch: _id, keyID and secret are all required, and
                    // unknown fields are skipped. _id is read only as a string, so an ObjectId
                    // there makes readString throw.
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    String _id = null;
                    String keyID = null;
                    byte[] secret = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();

                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "_id":
                                    _id = bsonReader.readString();
                                    break;
                                case "keyID":
                                    keyID = bsonReader.readString();
                                    break;
                                case "secret":
                                    secret = bsonReader.readBinaryData().getData();
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    // BsonSerializationException is unchecked and leaves through the catch like
                    // any other error. The check runs before readEndDocument.
                    if (_id == null || keyID == null || secret == null) {
                        throw new BsonSerializationException("Missing field in NewDataKeyMessage codec");
                    }
                    bsonReader.readEndDocument();
                    return new NewDataKeyMessage(_id, keyID, secret);
                }
                case 7: {
                    // NotifyUser branch: userID and a level that matches a NotifyLevel value are
                    // required, while role is optional. userID and role must be BSON strings; an
                    // ObjectId is rejected with BsonInvalidOperationException.
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    String userId = null;
                    NotifyLevel level = null;
                    String role = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();

                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "userID":
                                    if (bsonType == BsonType.STRING) {
                                        userId = bsonReader.readString();
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string for NotifyUser userId. Got ", bsonType.name(), ")"));
                                    }
                                    break;

                                case "level":
                                    // level arrives as int32 or int64, narrowed by the cast, and
                                    // is compared with getValue() of each entry in declaration
                                    // order. The first equal entry wins. A value with no matching
                                    // entry leaves level null, and the check after the loop then
                                    // throws GlyphException.
                                    int levelValue;
                                    if (bsonType == BsonType.INT32) {
                                        levelValue = bsonReader.readInt32();
                                    } else if (bsonType == BsonType.INT64) {
                                        levelValue = (int) bsonReader.readInt64();
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string for NotifyUser message. Got ", bsonType.name(), ")"));
                                    }

                                    // Reset before the scan, so a second level field that matches
                                    // nothing clears an earlier match instead of keeping it.
                                    level = null;
                                    for (NotifyLevel entry : NotifyLevel.getEntries()) {
                                        if (entry.getValue() == levelValue) {
                                            level = entry;
                                            break;
                                        }
                                    }
                                    break;

                                case "role":
                                    if (bsonType == BsonType.STRING) {
                                        role = bsonReader.readString();
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string for NotifyUser role. Got ", bsonType.name(), ")"));
                                    }
                                    break;

                                default:
                                    bsonReader.skipValue();
                                    break;
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();
                    if (userId == null || level == null) {
                        throw new GlyphException("misformatted NotifyUser", null, 0);
                    }

                    // The constructor takes role, userID and level in that order, which differs
                    // from the document order.
                    return new NotifyUser(role, userId, level);
                }
                case 8:
                    return readRatchetTreeNode(reader, decoderContext);
                // RemoveMembersRequestPayload branch: nothing is required, so even an empty
                // document decodes, to a payload with all four fields null. userID and deviceID
                // accept an ObjectId, a string or an explicit null.
                case 9: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    String userID = null;
                    String deviceID = null;
                    ArrayList<String> userIDs = null;
                    ArrayList<String> deviceIDs = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "userID":
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        userID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        userID = bsonReader.readString();
                                    } else if (bsonType == BsonType.NULL) {
                                        bsonReader.readNull();
                                        userID = null;
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for userID. Got ", bsonType.name()));
                                    }
                                    break;
                                case "deviceID":
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        deviceID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        deviceID = bsonReader.readString();
                                    } else if (bsonType == BsonType.NULL) {
                                        bsonReader.readNull();
                                        deviceID = null;
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for deviceID. Got ", bsonType.name()));
                                    }
                                    break;
                                case "userIDs":
                                    // A present userIDs field always yields a list, even an empty
                                    // one, while an absent field leaves null. Elements may be
                                    // ObjectIds, stored as hex, or strings. Null elements are
                                    // consumed and dropped, so ['a', null, 'b'] gives ['a', 'b'].
                                    // Any other element type throws BsonSerializationException,
                                    // and a non-array value makes readStartArray throw.
                                    userIDs = new ArrayList<>();
                                    bsonReader.readStartArray();
                                    BsonType arrayBsonType = reader.readBsonType();
                                    while (arrayBsonType != BsonType.END_OF_DOCUMENT) {
                                        if (arrayBsonType == BsonType.OBJECT_ID) {
                                            userIDs.add(bsonReader.readObjectId().toHexString());
                                        } else if (arrayBsonType == BsonType.STRING) {
                                            String id = bsonReader.readString();
                                            Intrinsics.checkNotNullExpressionValue(id, "readString(...)");
                                            userIDs.add(id);
                                        } else if (arrayBsonType != BsonType.NULL) {
                                            throw new BsonSerializationException(LogMessages.join("Expected string or ObjectId for userIDs. Got ", arrayBsonType.name()));
                                        } else {
                                            bsonReader.readNull();
                                        }
                                        arrayBsonType = reader.readBsonType();
                                    }

                                    bsonReader.readEndArray();
                                    break;
                                case "deviceIDs":
                                    // deviceIDs follows the same rules as userIDs, including
                                    // dropping null elements.
                                    deviceIDs = new ArrayList<>();
                                    bsonReader.readStartArray();
                                    BsonType deviceArrayBsonType = reader.readBsonType();
                                    while (deviceArrayBsonType != BsonType.END_OF_DOCUMENT) {
                                        if (deviceArrayBsonType == BsonType.OBJECT_ID) {
                                            deviceIDs.add(bsonReader.readObjectId().toHexString());
                                        } else if (deviceArrayBsonType == BsonType.STRING) {
                                            String id = bsonReader.readString();
                                            Intrinsics.checkNotNullExpressionValue(id, "readString(...)");
                                            deviceIDs.add(id);
                                        } else if (deviceArrayBsonType != BsonType.NULL) {
                                            throw new BsonSerializationException(LogMessages.join("Expected string or ObjectId for deviceIDs. Got ", deviceArrayBsonType.name()));
                                        } else {
                                            bsonReader.readNull();
                                        }
                                        deviceArrayBsonType = reader.readBsonType();
                                    }

                                    bsonReader.readEndArray();
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();
                    return new RemoveMembersRequestPayload(userID, deviceID, userIDs, deviceIDs);
                }
                // ResumptionSecret branch: epoch, as int32 or narrowed int64, and secret are both
                // required. Any other epoch type throws GlyphException immediately.
                case 10: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    Integer epoch = null;
                    byte[] secret = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();

                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (Intrinsics.areEqual(fieldName, "epoch")) {
                            if (bsonType == BsonType.INT32) {
                                epoch = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                epoch = (int) bsonReader.readInt64();
                            } else {
                                throw new GlyphException("Misformatted resumption secret", null, 0);
                            }
                        } else if (Intrinsics.areEqual(fieldName, "secret")) {
                            secret = bsonReader.readBinaryData().getData();
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();
                    // epoch is boxed so that absence can be told apart from 0; an explicit epoch
                    // of 0 is accepted.
                    if (epoch == null || secret == null) {
                        throw new GlyphException("Misformatted resumption secret", null, 0);
                    }

                    return new ResumptionSecret(epoch, secret);
                }
                // SenderData branch: sender, generation and reuseGuard are required, while
                // senderID and deviceID may be missing and are then passed as null. The integer
                // fields take int32 or int64, and any other type throws GlyphException.
                case 11: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    Integer sender = null;
                    String senderID = null;
                    Integer generation = null;
                    BsonBinary reuseGuard = null;
                    String deviceID = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "sender":
                                    if (bsonType == BsonType.INT32) {
                                        sender = bsonReader.readInt32();
                                    } else if (bsonType == BsonType.INT64) {
                                        sender = (int) bsonReader.readInt64();
                                    } else {
                                        throw new GlyphException("Misformatted SenderData", null, 0);
                                    }
                                    break;
                                case "generation":
                                    if (bsonType == BsonType.INT32) {
                                        generation = bsonReader.readInt32();
                                    } else if (bsonType == BsonType.INT64) {
                                        generation = (int) bsonReader.readInt64();
                                    } else {
                                        throw new GlyphException("Misformatted SenderData", null, 0);
                                    }
                                    break;
                                case "reuseGuard":
                                    // The whole BsonBinary is kept and unwrapped with getData()
                                    // only when the result is built, so its null test also serves
                                    // as the presence test.
                                    reuseGuard = bsonReader.readBinaryData();
                                    break;
                                case "senderID":
                                    senderID = bsonReader.readString();
                                    break;
                                case "deviceID":
                                    deviceID = bsonReader.readString();
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();

                    // senderID and deviceID are not part of this check, so they may be null in the
                    // result.
                    if (sender == null || generation == null || reuseGuard == null) {
                        throw new GlyphException("Misformatted SenderData", null, 0);
                    }

                    return new SenderData(sender, generation, reuseGuard.getData(), senderID, deviceID);
                }
                // TreeKeySecret branch: i, as int32 or narrowed int64, and priv, as a string, are
                // both required. A missing field and a wrong type for i both throw
                // BsonSerializationException.
                case 12: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    Integer i = null;
                    String priv = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();

                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (Intrinsics.areEqual(fieldName, "i")) {
                            if (bsonType == BsonType.INT32) {
                                i = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                i = (int) bsonReader.readInt64();
                            } else {
                                throw new BsonSerializationException("Invalid type for i in TreeKeySecret codec");
                            }
                        } else if (Intrinsics.areEqual(fieldName, "priv")) {
                            priv = bsonReader.readString();
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    if (i == null || priv == null) {
                        throw new BsonSerializationException("Missing field in TreeKeySecret codec");
                    }
                    bsonReader.readEndDocument();
                    return new TreeKeySecret(i, priv);
                }
                // UpdatePathNode branch: publicKey, index and signingIndex are required, while
                // verifyKey and encPathSecret may be missing. Both indexes accept int32 or int64
                // and are narrowed by the cast.
                case 13: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    String publicKey = null;
                    String verifyKey = null;
                    String encPathSecret = null;
                    Integer index = null;
                    Integer signingIndex = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();

                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "publicKey":
                                    publicKey = bsonReader.readString();
                                    break;
                                case "verifyKey":
                                    verifyKey = bsonReader.readString();
                                    break;
                                case "index":
                                    if (bsonType == BsonType.INT32) {
                                        index = bsonReader.readInt32();
                                    } else if (bsonType == BsonType.INT64) {
                                        index = (int) bsonReader.readInt64();
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected int32 or int64 for index. Got ", bsonType.name()));
                                    }
                                    break;
                                case "encPathSecret":
                                    encPathSecret = bsonReader.readString();
                                    break;
                                case "signingIndex":
                                    if (bsonType == BsonType.INT32) {
                                        signingIndex = bsonReader.readInt32();
                                    } else if (bsonType == BsonType.INT64) {
                                        signingIndex = (int) bsonReader.readInt64();
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected int32 or int64 for signingIndex. Got ", bsonType.name()));
                                    }
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        }

                        bsonType = reader.readBsonType();
                    }

                    // verifyKey and encPathSecret are not part of this check and may be null in
                    // the result.
                    if (publicKey == null || index == null || signingIndex == null) {
                        throw new BsonInvalidOperationException("Cannot parse Invalid UpdatePathNode, missing publicKey, index, or signingIndex");
                    }

                    bsonReader.readEndDocument();
                    return new UpdatePathNode(publicKey, verifyKey, index, encPathSecret, signingIndex);
                }
                // Message2 branch: reads _id and msgtype and returns a MessageData2. An empty or
                // missing _id, or a missing msgtype, throws GlyphException. An unrecognised
                // msgtype does not throw, since it maps to unknown.
                case 14: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

                    String _id = null;
                    MessageType messageType = null;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (Intrinsics.areEqual(fieldName, "_id")) {
                            if (bsonType == BsonType.OBJECT_ID) {
                                _id = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                _id = bsonReader.readString();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for remove message _id. Got ", bsonType.name()));
                            }
                        } else if (Intrinsics.areEqual(fieldName, "msgtype")) {
                            // Each step sets a candidate type and keeps it only if the token
                            // matches; otherwise it moves to the next step. Trace for "react": not
                            // "content", so read; not "readg", so ctrl; not "ctrl", so reaction;
                            // it equals "react", so reaction stays. A token that matches none,
                            // such as "foo", ends at unknown.
                            String typeStr = bsonReader.readString();
                            messageType = MessageType.content;
                            if (!Intrinsics.areEqual(typeStr, "content")) {
                                messageType = MessageType.read;
                                if (!Intrinsics.areEqual(typeStr, "readg")) {
                                    messageType = MessageType.ctrl;
                                    if (!Intrinsics.areEqual(typeStr, "ctrl")) {
                                        messageType = MessageType.reaction;
                                        if (!Intrinsics.areEqual(typeStr, "react")) {
                                            messageType = MessageType.removeMessage;
                                            if (!Intrinsics.areEqual(typeStr, "remmsg")) {
                                                messageType = MessageType.removeReply;
                                                if (!Intrinsics.areEqual(typeStr, "remrpy")) {
                                                    messageType = MessageType.unknown;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();
                    // Intrinsics.areEqual(_id, "") rejects an empty string id as well as a missing
                    // one.
                    if (_id == null || Intrinsics.areEqual(_id, "") || messageType == null) {
                        throw new GlyphException("Misformatted message data", null, 0);
                    }
                    return new MessageData2(_id, messageType);
                }
                // ReactionMessage branch: the object is filled with defaults first, and each
                // recognised field then overwrites its default. The checks after the loop require
                // a non-empty messageId, userID and groupID, a known contentType and a reaction
                // msgType. msgID, created and the two name fields may keep their defaults.
                case 15: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
                    MessageType reaction = MessageType.reaction;
                    // created defaults to the epoch instant, zero seconds, when the document has
                    // no created field.
                    Instant instant = Instant.ofEpochSecond(0L);
                    Intrinsics.checkNotNullExpressionValue(instant, "ofEpochSecond(...)");

                    ContentType defaultContentType = ContentType.unknown;
                    // Empty strings stand for unset values here, which is why the checks below
                    // compare against "" rather than null.
                    ReactionMessage reactionMessage = new ReactionMessage();
                    reactionMessage.messageId = "";
                    reactionMessage.msgType = reaction;
                    reactionMessage.isRemoving = false;
                    reactionMessage.userID = "";
                    reactionMessage.groupID = "";
                    reactionMessage.threadID = null;
                    reactionMessage.msgID = "";
                    reactionMessage.reactionID = null;
                    reactionMessage.created = instant;
                    reactionMessage.contentType = defaultContentType;
                    reactionMessage.contentId = "";
                    reactionMessage.content = "";
                    reactionMessage.firstname = "";
                    reactionMessage.lastname = "";

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();
                    while (bsonType != BsonType.END_OF_DOCUMENT) {

                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "_id":
                                    String _id;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        _id = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        _id = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(_id, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for remove message _id. Got ", bsonType.name()));
                                    }
                                    reactionMessage.messageId = _id;
                                    break;
                                // Uses a switch in place of the if-chain of branches 14 and 16,
                                // with the same six tokens. A missing msgtype keeps the reaction
                                // default and passes validation; every recognised token except
                                // "react" fails it.
                                case "msgtype":
                                    MessageType tempMessageType;
                                    String msgType = bsonReader.readString();
                                    if (msgType == null) {
                                        tempMessageType = MessageType.unknown;
                                    } else {
                                        switch (msgType) {
                                            case "content":
                                                tempMessageType = MessageType.content;
                                                break;
                                            case "remmsg":
                                                tempMessageType = MessageType.removeMessage;
                                                break;
                                            case "remrpy":
                                                tempMessageType = MessageType.removeReply;
                                                break;
                                            case "react":
                                                tempMessageType = MessageType.reaction;
                                                break;
                                            case "ctrl":
                                                tempMessageType = MessageType.ctrl;
                                                break;
                                            case "readg":
                                                tempMessageType = MessageType.read;
                                                break;
                                            default:
                                                tempMessageType = MessageType.unknown;
                                        }
                                    }
                                    reactionMessage.msgType = tempMessageType;
                                    break;
                                case "isRemoving":
                                    reactionMessage.isRemoving = bsonReader.readBoolean();
                                    break;
                                case "userID":
                                    String userID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        userID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        userID = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(userID, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for reaction userID. Got ", bsonType.name()));
                                    }
                                    reactionMessage.userID = userID;
                                    break;
                                case "groupID":
                                    String groupID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        groupID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        groupID = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(groupID, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for reaction groupID. Got ", bsonType.name()));
                                    }
                                    reactionMessage.groupID = groupID;
                                    break;
                                // threadID and reactionID also accept an explicit BSON null, which
                                // is consumed with readNull and stored as null.
                                case "threadID":
                                    String threadID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        threadID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        threadID = bsonReader.readString();
                                    } else if (bsonType == BsonType.NULL) {
                                        bsonReader.readNull();
                                        threadID = null;
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for reaction threadID. Got ", bsonType.name()));
                                    }
                                    reactionMessage.threadID = threadID;
                                    break;
                                case "msgID":
                                    String msgID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        msgID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        msgID = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(msgID, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for reaction msgID. Got ", bsonType.name()));
                                    }
                                    reactionMessage.msgID = msgID;
                                    break;
                                case "reactionID":
                                    String reactionID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        reactionID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        reactionID = bsonReader.readString();
                                    } else if (bsonType == BsonType.NULL) {
                                        bsonReader.readNull();
                                        reactionID = null;
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for reaction reactionID. Got ", bsonType.name()));
                                    }
                                    reactionMessage.reactionID = reactionID;
                                    break;
                                case "created":
                                    // Converts epoch milliseconds to an Instant, as in readDevice.
                                    Instant created = Instant.ofEpochMilli(bsonReader.readDateTime());
                                    Intrinsics.checkNotNullExpressionValue(created, "ofEpochMilli(...)");
                                    reactionMessage.created = created;
                                    break;
                                case "contenttype":
                                    // Only int32 is accepted: readInt32 throws for int64 or any
                                    // other type. 1 maps to unicode, 2 to publicUri and 3 to
                                    // s3Uri. 0, 4 or any other number maps to unknown, which the
                                    // check below rejects.
                                    int contentType = bsonReader.readInt32();

                                    ContentType type;
                                    if (contentType == 1) {
                                        type = ContentType.unicode;
                                    } else if (contentType == 2) {
                                        type = ContentType.publicUri;
                                    } else if (contentType == 3) {
                                        type = ContentType.s3Uri;
                                    } else {
                                        type = ContentType.unknown;
                                    }
                                    reactionMessage.contentType = type;
                                    break;
                                case "contentID":
                                    String contentID = bsonReader.readString();
                                    Intrinsics.checkNotNullExpressionValue(contentID, "readString(...)");
                                    reactionMessage.contentId = contentID;
                                    break;
                                case "content":
                                    String content = bsonReader.readString();
                                    Intrinsics.checkNotNullExpressionValue(content, "readString(...)");
                                    reactionMessage.content = content;
                                    break;
                                case "firstname":
                                    String firstname = bsonReader.readString();
                                    Intrinsics.checkNotNullExpressionValue(firstname, "readString(...)");
                                    reactionMessage.firstname = firstname;
                                    break;
                                case "lastname":
                                    String lastname = bsonReader.readString();
                                    Intrinsics.checkNotNullExpressionValue(lastname, "readString(...)");
                                    reactionMessage.lastname = lastname;
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();

                    // A single failure rejects the whole message. Example: a document with _id,
                    // userID and groupID but contenttype 4 decodes contentType as unknown and
                    // throws here.
                    if (Intrinsics.areEqual(reactionMessage.messageId, "") || Intrinsics.areEqual(reactionMessage.userID, "") || reactionMessage.contentType == ContentType.unknown || reactionMessage.msgType != MessageType.reaction || Intrinsics.areEqual(reactionMessage.groupID, "")) {
                        throw new GlyphException("Misformatted reaction message", null, 0);
                    }

                    return reactionMessage;
                }
                // AccountRequest branch: _id and msgID must be present and non-empty, and msgtype
                // must decode to removeMessage or removeReply; anything else throws
                // GlyphException. The fields start at "" and unknown so that an absent field shows
                // up in that check.
                case 16: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
                    MessageType unknown = MessageType.unknown;
                    AccountRequest rmRequest = new AccountRequest();
                    rmRequest.messageId = "";
                    rmRequest.msgId = "";
                    rmRequest.msgType = unknown;

                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    bsonReader.readStartDocument();
                    BsonType bsonType = reader.readBsonType();

                    while (bsonType != BsonType.END_OF_DOCUMENT) {
                        String fieldName = bsonReader.readName();
                        if (fieldName != null) {
                            switch (fieldName) {
                                case "_id":
                                    String _id;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        _id = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        _id = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(_id, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for remove message _id. Got ", bsonType.name()));
                                    }
                                    rmRequest.messageId = _id;
                                    break;
                                case "msgID":
                                    String msgID;
                                    if (bsonType == BsonType.OBJECT_ID) {
                                        msgID = bsonReader.readObjectId().toHexString();
                                    } else if (bsonType == BsonType.STRING) {
                                        msgID = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(msgID, "readString(...)");
                                    } else {
                                        throw new BsonInvalidOperationException(LogMessages.join("Expected string or ObjectId for remove message msgID. Got ", bsonType.name()));
                                    }

                                    rmRequest.msgId = msgID;
                                    break;
                                case "msgtype":
                                    MessageType messageType;
                                    String msgType = bsonReader.readString();
                                    // Uses the same candidate chain as branch 14. "remrpy" passes
                                    // through every step and ends at removeReply, while "readg"
                                    // stops at read and later fails validation.
                                    messageType = MessageType.content;
                                    if (!Intrinsics.areEqual(msgType, "content")) {
                                        messageType = MessageType.read;
                                        if (!Intrinsics.areEqual(msgType, "readg")) {
                                            messageType = MessageType.ctrl;
                                            if (!Intrinsics.areEqual(msgType, "ctrl")) {
                                                messageType = MessageType.reaction;
                                                if (!Intrinsics.areEqual(msgType, "react")) {
                                                    messageType = MessageType.removeMessage;
                                                    if (!Intrinsics.areEqual(msgType, "remmsg")) {
                                                        messageType = MessageType.removeReply;
                                                        if (!Intrinsics.areEqual(msgType, "remrpy")) {
                                                            messageType = MessageType.unknown;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    rmRequest.msgType = messageType;
                                    break;
                                default:
                                    bsonReader.skipValue();
                            }
                        } else {
                            bsonReader.skipValue();
                        }

                        bsonType = reader.readBsonType();
                    }

                    bsonReader.readEndDocument();

                    // Example: msgtype "remmsg" with non-empty ids passes. msgtype "content"
                    // decodes without error but is rejected here.
                    if (Intrinsics.areEqual(rmRequest.messageId, "") || Intrinsics.areEqual(rmRequest.msgId, "") || !(rmRequest.msgType == MessageType.removeMessage || rmRequest.msgType == MessageType.removeReply)) {
                        throw new GlyphException("Misformatted remove msg message", null, 0);
                    }

                    return rmRequest;
                }
                // byte[] branch: reads a bare binary value, not a document, and returns its data.
                // Any binary subtype is accepted.
                case 17: {
                    Intrinsics.checkNotNullParameter(reader, "reader");
                    Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    // getCurrentBsonType reports the type of the element already announced by
                    // readBsonType. This branch does not call readBsonType itself, so it relies on
                    // an enclosing reader having done so. If no type has been read yet, the result
                    // is null and the branch throws below.
                    BsonType currentType = bsonReader.getCurrentBsonType();
                    if (currentType != null) {
                        switch (currentType) {
                            case BINARY:
                                BsonBinary binaryData = bsonReader.readBinaryData();
                                Intrinsics.checkNotNullExpressionValue(binaryData.getData(), "getData(...)");
                                return binaryData.getData();
                            default:
                                break;
                        }
                    }

                    // Reached for a null type or any non-binary type.
                    // UnsupportedOperationException is unchecked and passes through the catch
                    // unchanged.
                    throw new UnsupportedOperationException("Unsupported BSON type: " + currentType);
                }
                case 18: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    // readBoolean accepts only a BSON boolean. The result is wrapped in a new
                    // AtomicBoolean on each call.
                    boolean value = bsonReader.readBoolean();
                    return new AtomicBoolean(value);
                }
                case 19: {
                    // Delegates to the driver's IntegerCodec, so which numeric BSON types are
                    // accepted follows that codec's rules. A new IntegerCodec is created on each
                    // call.
                    int value = new IntegerCodec().decode(reader, decoderContext);
                    return new AtomicInteger(value);
                }
                case 20: {
                    // Delegates to the driver's LongCodec in the same way and wraps the result in
                    // a new AtomicLong.
                    long value = new LongCodec().decode(reader, decoderContext);
                    return new AtomicLong(value);
                }
                // BigDecimal branch: reads a Decimal128 and rejects the values a BigDecimal cannot
                // represent, namely NaN, either infinity and negative zero. Each rejection throws
                // ArithmeticException.
                case 21: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    Decimal128 bsonDecimal = bsonReader.readDecimal128();
                    if (bsonDecimal.isNaN()) {
                        throw new ArithmeticException("NaN can not be converted to a BigDecimal");
                    } else if (bsonDecimal.isInfinite()) {
                        throw new ArithmeticException("Infinity can not be converted to a BigDecimal");
                    }

                    BigDecimal decimal128 = bsonDecimal.bigDecimalValue();
                    // This condition matches negative zero: the sign is negative but the numeric
                    // value is 0, as in -0 or -0.00. 0 and -1.5 do not match.
                    if (bsonDecimal.isNegative() && decimal128.signum() == 0) {
                        throw new ArithmeticException("Negative zero can not be converted to a BigDecimal");
                    }

                    return decimal128;
                }
                // Rebuilds an org.bson.types.Binary from the subtype and data read. encode branch
                // 22 writes the subtype back unchanged, so the subtype survives a round trip.
                case 22: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    BsonBinary bsonBinary = bsonReader.readBinaryData();
                    return new Binary(bsonBinary.getType(), bsonBinary.getData());
                }
                case 23: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    return bsonReader.readBoolean();
                }
                case 24: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    // Returns the BsonBinary exactly as read, subtype included.
                    return bsonReader.readBinaryData();
                }
                case 25: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    // Returns the shared BsonBoolean constants instead of allocating, so decoded
                    // values are always one of two instances.
                    return bsonReader.readBoolean() ? BsonBoolean.TRUE : BsonBoolean.FALSE;
                }
                case 26: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    return bsonReader.readDBPointer();
                }
                case 27: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    // The raw epoch-millisecond value is wrapped without any conversion to
                    // Instant.
                    long value = bsonReader.readDateTime();
                    return new BsonDateTime(value);
                }
                case 28: {
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    Decimal128 decimal128 = bsonReader.readDecimal128();
                    // Any Decimal128 is accepted here, NaN and infinities included, unlike branch
                    // 21.
                    return new BsonDecimal128(decimal128);
                }
                default: {
                    // The fallback for every number outside 0 to 28. readDouble accepts only a
                    // BSON double, so an int32 or int64 value throws.
                    AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
                    BsonDouble bsonDouble = new BsonDouble(bsonReader.readDouble());
                    return bsonDouble;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here. The exception that leaves is the caught object itself, with its class and
            // stack trace intact.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reports the class handled by each branch, which a codec registry associates with this
     * instance. Branch 5 reports the DeviceNode interface and branch 14 reports Message2, while
     * their decode branches return DeviceNodeImpl and MessageData2.
     */
    @Override
    public final Class getEncoderClass() {
        switch (codecNumber) {
            case 0:
                return AuthKeyAuthenticationAssertion.class;
            case 1:
                return AuthOption.class;
            case 2:
                return AuthnResponseData.class;
            case 3:
                return DataSecret.class;
            case 4:
                return Device.class;
            case 5:
                return DeviceNode.class;
            case 6:
                return NewDataKeyMessage.class;
            case 7:
                return NotifyUser.class;
            case 8:
                return RatchetTreeNode.class;
            case 9:
                return RemoveMembersRequestPayload.class;
            case 10:
                return ResumptionSecret.class;
            case 11:
                return SenderData.class;
            case 12:
                return TreeKeySecret.class;
            case 13:
                return UpdatePathNode.class;
            case 14:
                return Message2.class;
            case 15:
                return ReactionMessage.class;
            case 16:
                return AccountRequest.class;
            case 17:
                return byte[].class;
            case 18:
                return AtomicBoolean.class;
            case 19:
                return AtomicInteger.class;
            case 20:
                return AtomicLong.class;
            case 21:
                return BigDecimal.class;
            case 22:
                return Binary.class;
            case 23:
                return Boolean.class;
            case 24:
                return BsonBinary.class;
            case 25:
                return BsonBoolean.class;
            case 26:
                return BsonDbPointer.class;
            case 27:
                return BsonDateTime.class;
            case 28:
                return BsonDecimal128.class;
            // Any other codecNumber reports BsonDouble, matching the default branches of encode
            // and decode.
            default:
                return BsonDouble.class;
        }
    }

    // Rethrows checked exceptions from decode without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so at run time it checks nothing, and any
        // Throwable, Errors included, is thrown as the same object.
        throw (T) thrown;
    }
}
