/*
 * Converts a dozen group-messaging and authentication message types, plus chat content messages,
 * to and from BSON, with one class serving all of them; the kind passed to the constructor picks
 * the message type for getEncoderClass, encode and decode alike. encode writes a document field by
 * field onto a BsonBinaryWriter and hands nested items such as tree nodes, secrets, device nodes
 * and update-path nodes to codecs looked up in the shared CodecRegistry. decode dispatches to one
 * private reader per type; each reader walks the document's fields by name, skips unknown ones,
 * and then applies defaults or required-field checks. The registry has to be set with
 * setCodecRegistry before any type with nested items is encoded or decoded. Some list fields may
 * also arrive as a single binary that packs a whole BSON document, which readAllInto and
 * decodeAllInto unpack in field order.
 */
package app.codec;

import android.util.Log;

import java.util.logging.Logger;
import app.group.RatchetTree;
import app.group.UpdatePathNode;
import app.net.serial.LogMessages;

import org.bson.BsonBinary;
import org.bson.AbstractBsonReader;
import org.bson.BsonBinaryReader;
import org.bson.BsonBinaryWriter;
import org.bson.BsonInvalidOperationException;
import org.bson.BsonSerializationException;
import org.bson.BsonReader;
import org.bson.BsonType;
import org.bson.BsonWriter;

import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.EncoderContext;
import org.bson.codecs.Encoder;

import org.bson.codecs.configuration.CodecConfigurationException;
import org.bson.codecs.configuration.CodecRegistry;

import io.galrano.models.AddDevicesMessage;
import io.galrano.models.AuthKeyAuthMessage;
import io.galrano.models.AuthKeyAuthenticationAssertion;
import io.galrano.models.AuthOption;
import io.galrano.models.AuthnRegistration;
import io.galrano.models.AuthnResponseData;
import io.galrano.models.ChallengeResponse;
import io.galrano.models.DataSecret;
import io.galrano.models.DeviceNode;
import io.galrano.models.ExternalWelcomeMessage;
import io.galrano.models.GlyphException;
import io.galrano.models.Group;
import io.galrano.models.GroupPKI;
import io.galrano.models.GroupResponse;
import io.galrano.models.GroupState;
import io.galrano.models.GroupSubmissionType;
import io.galrano.models.GroupType;
import io.galrano.models.MessageFrame;
import io.galrano.models.MessageFrameType;
import io.galrano.models.MoneypennyResult;
import io.galrano.models.NotifyUser;
import io.galrano.models.ProtocolScheme;
import io.galrano.models.RatchetTreeNode;
import io.galrano.models.RecoverMessage;
import io.galrano.models.RelyingParty;
import io.galrano.models.RemoveMemberMessage;
import io.galrano.models.ResumptionSecret;
import io.galrano.models.SchemeChangeMessage;
import io.galrano.models.TreeKeySecret;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;

import messaging.models.ContentType;
import messaging.models.MessageData;
import messaging.models.MessageType;


import kotlin.jvm.internal.Intrinsics;

/**
 * Implements the BSON Codec contract for whichever message type kind selects, so a registry needs
 * one instance per kind. Apart from kind, the only state is the registry reference that nested
 * lookups read on every call.
 */
public final class GlyphMessageCodec implements Codec, MemberQuery {

    /**
     * Source of the nested codecs (UpdatePathNode, DeviceNode, RatchetTreeNode, ResumptionSecret,
     * DataSecret, TreeKeySecret, AuthOption and others). Every lookup goes through
     * getCodecRegistry at the moment of use, so replacing the registry affects the next encode or
     * decode call. While it is null, most branches throw CodecConfigurationException before
     * touching the stream, and the rest fail at the first nested lookup.
     */
    public CodecRegistry codecRegistry;
    /**
     * Selects the message type: 0 AddDevicesMessage, 1 AuthKeyAuthMessage, 2 AuthnRegistration, 3
     * ChallengeResponse, 4 ExternalWelcomeMessage, 5 Group, 6 GroupResponse, 7 MessageFrame, 8
     * RatchetTree, 9 RecoverMessage, 10 RemoveMemberMessage, 11 SchemeChangeMessage, and any other
     * value MessageData. The same numbering is repeated in getEncoderClass, encode and decode, so
     * adding a type means adding a case to all three.
     */
    public final int kind;

    /**
     * The value is stored without a range check. For example, kind 12 or -1 yields a working
     * MessageData codec rather than an error.
     */
    public GlyphMessageCodec(int kind)
    {
        this.kind=kind;
    }

    /**
     * Every branch, and the statement after the switch, stores the same argument, so the outcome
     * never depends on kind. A null argument is accepted and clears the registry. Call this before
     * the first encode or decode of a type with nested items.
     */
    public final void setCodecRegistry(CodecRegistry codecRegistry) {
        switch(kind)
        {
            case 0:
                this.codecRegistry = codecRegistry;
                return;
            case 1:
                this.codecRegistry = codecRegistry;
                return;
            case 2:
                this.codecRegistry = codecRegistry;
                return;
            case 3:
                this.codecRegistry = codecRegistry;
                return;
            case 4:
                this.codecRegistry = codecRegistry;
                return;
            case 5:
                this.codecRegistry = codecRegistry;
                return;
            case 6:
                this.codecRegistry = codecRegistry;
                return;
            case 7:
                this.codecRegistry = codecRegistry;
                return;
            case 8:
                this.codecRegistry = codecRegistry;
                return;
            case 9:
                this.codecRegistry = codecRegistry;
                return;
            case 10:
                this.codecRegistry = codecRegistry;
                return;
            case 11:
                this.codecRegistry = codecRegistry;
                return;
        }

        this.codecRegistry = codecRegistry;
    }

    /**
     * Tells the registry which Java type this codec handles, using the numbering described for
     * kind. For example, kind 8 reports RatchetTree and kind 99 reports MessageData. The mapping
     * has to match the encode and decode switches, or values of one type would be written by the
     * branch for another and fail on the cast.
     */
    @Override
    public final Class getEncoderClass() {
        switch(kind)
        {
            case 0:
                return AddDevicesMessage.class;
            case 1:
                return AuthKeyAuthMessage.class;
            case 2:
                return AuthnRegistration.class;
            case 3:
                return ChallengeResponse.class;
            case 4:
                return ExternalWelcomeMessage.class;
            case 5:
                return Group.class;
            case 6:
                return GroupResponse.class;
            case 7:
                return MessageFrame.class;
            case 8:
                return RatchetTree.class;
            case 9:
                return RecoverMessage.class;
            case 10:
                return RemoveMemberMessage.class;
            case 11:
                return SchemeChangeMessage.class;
        }
        return MessageData.class;
    }

    /**
     * Returns the stored registry for every kind. It may be null until setCodecRegistry has been
     * called, which is why encode and the decoders test the result before using it.
     */
    public final CodecRegistry getCodecRegistry() {
        switch(kind)
        {
            case 0:
                return codecRegistry;
            case 1:
                return codecRegistry;
            case 2:
                return codecRegistry;
            case 3:
                return codecRegistry;
            case 4:
                return codecRegistry;
            case 5:
                return codecRegistry;
            case 6:
                return codecRegistry;
            case 7:
                return codecRegistry;
            case 8:
                return codecRegistry;
            case 9:
                return codecRegistry;
            case 10:
                return codecRegistry;
            case 11:
                return codecRegistry;
        }
        return codecRegistry;
    }

    // A packed binary holds one BSON document whose values are the list's elements in order.
    private static void readAllInto(ByteBuffer buffer, java.util.List<byte[]> into) {
        // The buffer must start at the first byte of the packed document and end at its limit;
        // callers copy the bytes in and flip before calling.
        BsonBinaryReader packed = new BsonBinaryReader(buffer);
        packed.readStartDocument();
        // The loop stops at END_OF_DOCUMENT. Field names are never inspected, so only the order of
        // values matters: a packed document whose fields hold three binaries becomes a
        // three-element list in that order.
        while (packed.readBsonType() != BsonType.END_OF_DOCUMENT) {
            // Each value must be binary, because readBinaryData rejects any other BSON type with
            // an exception, which abandons the whole decode.
            into.add(packed.readBinaryData().getData());
        }
        packed.readEndDocument();
    }

    /**
     * Unpacks the same single-document layout as readAllInto, but each value is a nested document
     * handed to the given element codec. Results are appended in document order, and the list is
     * not cleared first, so entries already in it stay in front of the new ones.
     */
    private static void decodeAllInto(ByteBuffer buffer, java.util.List into, Codec codec, DecoderContext decoderContext) {
        BsonBinaryReader packed = new BsonBinaryReader(buffer);
        packed.readStartDocument();
        while (packed.readBsonType() != BsonType.END_OF_DOCUMENT) {
            into.add(codec.decode(packed, decoderContext));
        }
        packed.readEndDocument();
    }

    // Rethrows checked exceptions from the decoders without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic types are erased at run time, so the cast checks nothing and the original
        // throwable is thrown unchanged, checked or not. The declared return type lets callers
        // write throw rethrow(e) so the compiler treats that path as ending there.
        throw (T) thrown;
    }

    /**
     * Writes value as one BSON document laid out for kind, or a bare null when value is null.
     * writer must be a BsonBinaryWriter because every branch casts to it, and a value of the wrong
     * type fails the cast at the top of its branch. Writer and context are checked non-null in
     * every branch except Group and RatchetTree, which check only the writer. Lists that a branch
     * iterates without a null test must be non-null, and empty lists produce empty arrays.
     */
    @Override
    public final void encode(BsonWriter writer, Object value, EncoderContext encoderContext) {
        switch(kind)
        {
            case 0:
            {
                // The cast comes before the null test; casting null succeeds, so a null value
                // still reaches the branch that writes a BSON null.
                AddDevicesMessage msg = (AddDevicesMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
    
                // A null message is written as a single null value, so the enclosing field or
                // array slot is still filled and the surrounding document stays well-formed.
                if (msg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {
    
                    // The registry is tested before writeStartDocument, so a missing registry
                    // throws while the writer has not yet received any bytes for this value.
                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on AddDevicesMessageCodec");
                    }

                    // Each UpdatePathNode is emitted by the registry's codec as an unnamed array
                    // element. The codec is looked up afresh on every encode call.
                    Encoder addDevicePathEncoder = this.getCodecRegistry().get(UpdatePathNode.class);

                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();
    
                    bsonWriter.writeStartArray("updatePath");
                    // getUpdatePath, getDevices and getParents are iterated without null tests, so
                    // all three must be non-null. decodeAddDevicesMessage rebuilds them in the
                    // same element order.
                    Iterator iterator = ((AddDevicesMessage)value).getUpdatePath().iterator();
                    UpdatePathNode rt=null;
                    while(iterator.hasNext())
                    {
                        rt = (UpdatePathNode)iterator.next();
                        addDevicePathEncoder.encode(writer, rt, encoderContext);
                    }
    
    
                    bsonWriter.writeEndArray();

                    Encoder addDeviceEncoder = this.getCodecRegistry().get(DeviceNode.class);

                    bsonWriter.writeStartArray("devices");
                    iterator = ((AddDevicesMessage)value).getDevices().iterator();
                    DeviceNode dn=null;
                    while(iterator.hasNext())
                    {
                        dn = (DeviceNode)iterator.next();
                        addDeviceEncoder.encode(writer, dn, encoderContext);
                    }
    
    
                    bsonWriter.writeEndArray();


                    Encoder parentEncoder = this.getCodecRegistry().get(RatchetTreeNode.class);

                    bsonWriter.writeStartArray("parents");
                    iterator = ((AddDevicesMessage)value).getParents().iterator();
                    RatchetTreeNode pn=null;
                    while(iterator.hasNext())
                    {
                        pn = (RatchetTreeNode)iterator.next();
                        parentEncoder.encode(writer, pn, encoderContext);
                    }

                    bsonWriter.writeEndArray();

                    // init_secret is written only when present. The decoder keeps its variable
                    // null when the field is absent, so a null secret round-trips as null.
                    if(((AddDevicesMessage)value).getInitSecret() != null)
                        bsonWriter.writeBinaryData("init_secret", new BsonBinary((byte)1, ((AddDevicesMessage)value).getInitSecret()));

                    // Both hashes are written unconditionally. On the read side, a missing hash
                    // becomes an empty string rather than null.
                    bsonWriter.writeString("treeHash", ((AddDevicesMessage)value).getTreeHash());
                    bsonWriter.writeString("derivationHash", ((AddDevicesMessage)value).getDerivationHash());

                    bsonWriter.writeEndDocument();
    
    
                }
                return;
            }
                
            case 1:
            {
                AuthKeyAuthMessage authKeyQueryMsg = (AuthKeyAuthMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                // Logged before the null test, so a null message is logged too.
                Log.i("GroupCodec", "starting AuthKeyAuthMessage encode");
            
                if (authKeyQueryMsg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on AuthKeyAuthMessageCodec");
                    }

                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // id, rawId and type are always written, and decodeAuthKeyAuthMessage rejects
                    // a document lacking any of them. rawId is stored as binary subtype 1; the
                    // decoder takes the bytes regardless of subtype.
                    bsonWriter.writeString("id", authKeyQueryMsg.getId());
                    bsonWriter.writeBinaryData("rawId", new BsonBinary((byte)1, authKeyQueryMsg.getRawId()));
                    bsonWriter.writeString("type", authKeyQueryMsg.getType());

                    Encoder assertionEncoder = this.getCodecRegistry().get(AuthKeyAuthenticationAssertion.class);

                    // Naming the field first lets the assertion codec write its document as the
                    // value of response; without writeName the writer would have no field name to
                    // place it under.
                    bsonWriter.writeName("response");
                    assertionEncoder.encode(writer, authKeyQueryMsg.getResponse(), encoderContext);

                    // publicKey is the only optional field here, and the decoder leaves it null
                    // when it is absent.
                    if(authKeyQueryMsg.getPublicKey() != null)
                        bsonWriter.writeString("publicKey", authKeyQueryMsg.getPublicKey());

                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 2:
            {
                AuthnRegistration authKeyQueryMsg = (AuthnRegistration) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (authKeyQueryMsg == null) {
                ((BsonBinaryWriter) writer).writeNull();
                } else {

                CodecRegistry registry = this.getCodecRegistry();
                if (registry == null) {
                throw new CodecConfigurationException("codecRegistry not set on AuthKeyAuthMessageCodec");
                }

                BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                bsonWriter.writeStartDocument();

                // All five fields are written unconditionally, which matches
                // decodeAuthnRegistration: it requires every one of them and throws
                // CodecConfigurationException if any is missing.
                bsonWriter.writeString("id", authKeyQueryMsg.getId());
                bsonWriter.writeBinaryData("rawId", new BsonBinary((byte)1, authKeyQueryMsg.getRawId()));
                bsonWriter.writeString("type", authKeyQueryMsg.getType());
                bsonWriter.writeString("attachment", authKeyQueryMsg.getAttachment());

                Encoder assertionEncoder = this.getCodecRegistry().get(AuthnResponseData.class);

                // The response document is produced by the registry's AuthnResponseData codec
                // under the name written just before.
                bsonWriter.writeName("response");
                assertionEncoder.encode(writer, authKeyQueryMsg.getResponse(), encoderContext);

                bsonWriter.writeEndDocument();


                }
                return;
            }

            case 3:
            {
                ChallengeResponse authKeyQueryMsg = (ChallengeResponse) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (authKeyQueryMsg == null) {
                ((BsonBinaryWriter) writer).writeNull();
                } else {

                CodecRegistry registry = this.getCodecRegistry();
                if (registry == null) {
                throw new CodecConfigurationException("codecRegistry not set on ChallengeResponseCodec");
                }

                BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                bsonWriter.writeStartDocument();

                // The challenge bytes are required on the way back in: decodeChallengeResponse
                // throws GlyphException without them.
                bsonWriter.writeBinaryData("challenge", new BsonBinary((byte)1, authKeyQueryMsg.getChallenge()));

                Encoder authEncoder = this.getCodecRegistry().get(AuthOption.class);

                // getAuths is iterated without a null test, so it must be non-null. Each
                // AuthOption becomes an unnamed element written by its registry codec.
                bsonWriter.writeStartArray("auths");
                Iterator iterator = authKeyQueryMsg.getAuths().iterator();
                AuthOption ao=null;
                while(iterator.hasNext())
                {
                ao = (AuthOption)iterator.next();
                authEncoder.encode(writer, ao, encoderContext);
                }


                bsonWriter.writeEndArray();

                    // rp is written inline as a subdocument with name and id instead of through a
                    // registry codec. decodeChallengeResponse reads it back with the registry's
                    // RelyingParty codec, so the two sides share only this field layout. getRp
                    // must be non-null.
                    bsonWriter.writeName("rp");
                    {
                        bsonWriter.writeStartDocument();
                        bsonWriter.writeString("name", authKeyQueryMsg.getRp().getName());
                        bsonWriter.writeString("id", authKeyQueryMsg.getRp().getId());
                        bsonWriter.writeEndDocument();
                    }

                // token is required by the decoder along with challenge and rp.
                bsonWriter.writeString("token", authKeyQueryMsg.getToken());

                bsonWriter.writeEndDocument();


                }
                return;
            }

            case 4:
            {
                ExternalWelcomeMessage limitedWelcomeMsg = (ExternalWelcomeMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (limitedWelcomeMsg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on ExternalWelcomeMsgCodec");
                    }


                    // The resumption-secret codec is looked up only after the null and registry
                    // checks, so a null message needs no registry.
                    Encoder resumptionSecretEncoder = this.getCodecRegistry().get(ResumptionSecret.class);



                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // resumption_secrets and data_secrets are always written as arrays, empty when
                    // their lists are empty, so both lists must be non-null. The decoder also
                    // accepts a packed binary for each of them, but this encoder only emits the
                    // array form.
                    bsonWriter.writeStartArray("resumption_secrets");
                    Iterator iterator = limitedWelcomeMsg.getResumptionSecrets().iterator();
                    ResumptionSecret rt=null;
                    while(iterator.hasNext())
                    {
                        rt = (ResumptionSecret)iterator.next();
                        resumptionSecretEncoder.encode(writer, rt, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    Encoder dataSecretEncoder = this.getCodecRegistry().get(DataSecret.class);

                    bsonWriter.writeStartArray("data_secrets");
                    iterator = limitedWelcomeMsg.getDataSecrets().iterator();
                    DataSecret d2=null;
                    while(iterator.hasNext())
                    {
                        d2 = (DataSecret)iterator.next();
                        dataSecretEncoder.encode(writer, d2, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    // private_keys is omitted when the list is null. The decoder then leaves its
                    // list null, which keeps "no list" distinct from "empty list" across a round
                    // trip.
                    if(limitedWelcomeMsg.getPrivateKeys() != null)
                    {
                        Encoder treeKeySecretEncoder = this.getCodecRegistry().get(TreeKeySecret.class);

                        bsonWriter.writeStartArray("private_keys");
                        iterator = limitedWelcomeMsg.getPrivateKeys().iterator();
                        TreeKeySecret tks=null;
                        while(iterator.hasNext())
                        {
                            tks = (TreeKeySecret)iterator.next();
                            treeKeySecretEncoder.encode(writer, tks, encoderContext);
                        }
                        bsonWriter.writeEndArray();

                    }

                    // group_keys follows the same null-means-absent rule. Each raw key becomes an
                    // unnamed binary element of subtype 1, in list order.
                    if(limitedWelcomeMsg.getGroupKeys() != null)
                    {

                        bsonWriter.writeStartArray("group_keys");

                        Iterator keyIterator = limitedWelcomeMsg.getGroupKeys().iterator();

                        while(keyIterator.hasNext())
                        {
            
                        byte[] mdStoreItem = (byte[])keyIterator.next();
            
                                bsonWriter.writeBinaryData(new BsonBinary((byte)1, mdStoreItem));
            
                        }

                        bsonWriter.writeEndArray();

                    }


                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 5:
            {
                // Group values carry the full group state, including its secrets and tree nodes;
                // decodeGroup is the reverse.
                Group groupMsg = (Group) value;


                Intrinsics.checkNotNullParameter(writer, "writer");

                // The ternary keeps this log line from dereferencing a null value, because logging
                // runs before the null test.
                Log.i("GroupCodec", "starting group encode, id: "+(groupMsg != null ? groupMsg.get_id() : null));
            
                if (groupMsg== null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on RatchetTreeCodec");
                    }



                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    bsonWriter.writeString("_id", groupMsg.get_id());
                    bsonWriter.writeString("accountID", groupMsg.getAccountID());
                    bsonWriter.writeString("groupname", groupMsg.getGroupname());
                    // grouptype, submissiontype and pki are dereferenced without null tests and
                    // stored as each enum's own string or int code; decodeGroup maps those codes
                    // back through fixed tables.
                    bsonWriter.writeString("grouptype", groupMsg.getGrouptype().getGrouptype());
                    bsonWriter.writeString("submissiontype", groupMsg.getSubmissiontype().getSubtype());
                    // A null protocol scheme is written as the mls10 code, so the stored document
                    // always carries a scheme and decodes to mls10.
                    bsonWriter.writeInt32("protocolScheme", ((groupMsg.getProtocolScheme()!=null)?groupMsg.getProtocolScheme():ProtocolScheme.mls10).getScheme());
                    // groupstate is written only when set. When it is absent, decodeGroup leaves
                    // whatever state the Group constructor gave.
                    if(groupMsg.getGroupstate()!=null)
                        bsonWriter.writeInt32("groupstate", (groupMsg.getGroupstate()).getState());

                    bsonWriter.writeString("desc", groupMsg.getDesc());
                    bsonWriter.writeBoolean("archiving", groupMsg.getArchiving());
                    bsonWriter.writeInt32("pki", groupMsg.getPki().getPki());
                    bsonWriter.writeInt32("protoVersion", groupMsg.getProtoVersion());

                    if(groupMsg.getUserHash()!=null)
                        bsonWriter.writeString("userHash", groupMsg.getUserHash());
                    // created is optional and stored as whole milliseconds, so finer precision is
                    // lost. For example, an Instant 5 seconds and 250,700 ns after the epoch is
                    // stored as 5000 and reads back as exactly 5 seconds.
                    if(groupMsg.getCreated()!=null)
                        bsonWriter.writeDateTime("created", groupMsg.getCreated().toEpochMilli());
                    // epoch and msgCounter are written as int32. The decoder also accepts int64
                    // and narrows it.
                    bsonWriter.writeInt32("epoch", groupMsg.getEpoch());

                    bsonWriter.writeInt32("msgCounter", groupMsg.getMsgCounter());

                    // The six secret and key fields are written unconditionally as binary subtype
                    // 1, unlike the list fields below, which are written only when non-null.
                    bsonWriter.writeBinaryData("sender_data_secret", new BsonBinary((byte)1, groupMsg.getSenderDataSecret()));
                    bsonWriter.writeBinaryData("exporter_secret", new BsonBinary((byte)1, groupMsg.getExporterSecret()));
                    bsonWriter.writeBinaryData("authentication_secret", new BsonBinary((byte)1, groupMsg.getAuthenticationSecret()));
                    bsonWriter.writeBinaryData("confirmation_key", new BsonBinary((byte)1, groupMsg.getConfirmationKey()));
                    bsonWriter.writeBinaryData("membership_key", new BsonBinary((byte)1, groupMsg.getMembershipKey()));
                    bsonWriter.writeBinaryData("next_init_secret", new BsonBinary((byte)1, groupMsg.getNextInitSecret()));

                    // Each secret list becomes an array of documents produced by the registry
                    // codec. decodeGroup replaces the whole list when it reads the field back.
                    if(groupMsg.getResumptionSecrets()!=null)
                    {
                        Encoder resumptionSecretEncoder = this.getCodecRegistry().get(ResumptionSecret.class);
                        bsonWriter.writeStartArray("resumption_secrets");
                        Iterator iterator = groupMsg.getResumptionSecrets().iterator();

                        while(iterator.hasNext())
                        {
                            ResumptionSecret d=(ResumptionSecret)iterator.next();
                            resumptionSecretEncoder.encode(writer, d, encoderContext);
                        }
                        bsonWriter.writeEndArray();
                    }

                    if(groupMsg.getDataSecrets()!=null)
                    {
                        Encoder dataSecretEncoder = this.getCodecRegistry().get(DataSecret.class);
                        bsonWriter.writeStartArray("data_secrets");
                        Iterator iterator = groupMsg.getDataSecrets().iterator();

                        while(iterator.hasNext())
                        {
                            DataSecret d=(DataSecret)iterator.next();
                            dataSecretEncoder.encode(writer, d, encoderContext);
                        }
                        bsonWriter.writeEndArray();
                    }

                    // Keys are raw binaries inside an array. The decoder additionally accepts a
                    // null value or one packed binary for this field.
                    if(groupMsg.getGroupKeys()!=null)
                    {
                        bsonWriter.writeStartArray("group_keys");
                        Iterator iterator = groupMsg.getGroupKeys().iterator();

                        while(iterator.hasNext())
                        {
                            byte[] d=(byte[])iterator.next();
                            bsonWriter.writeBinaryData(new BsonBinary((byte)1, d));
                        }
                        bsonWriter.writeEndArray();
                    }

                    // Both external keys are optional strings, and the decoder leaves them unset
                    // when they are absent.
                    if(groupMsg.getExternalPubKey()!=null)
                        bsonWriter.writeString("externalPubKey", groupMsg.getExternalPubKey());
                    if(groupMsg.getExternalPrivKey()!=null)
                        bsonWriter.writeString("externalPrivKey", groupMsg.getExternalPrivKey());

                    // treenodes is written in list order, and the decoder rebuilds the list in
                    // that order, so node order survives the round trip.
                    if(groupMsg.getTreenodes()!=null)
                    {
                        Encoder treenodeEncoder = this.getCodecRegistry().get(RatchetTreeNode.class);

                        bsonWriter.writeStartArray("treenodes");

                        Iterator iterator = groupMsg.getTreenodes().iterator();

                        while(iterator.hasNext())
                        {
                        RatchetTreeNode tn=(RatchetTreeNode)iterator.next();

                            treenodeEncoder.encode(writer, tn, encoderContext);

                        }

                        bsonWriter.writeEndArray();
                    }

                    // outOfSync is written unconditionally, so the getter's value must be
                    // available even when the group was built without it.
                    bsonWriter.writeBoolean("outOfSync", groupMsg.getOutOfSync());

                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 6:
            {
                GroupResponse rm = (GroupResponse) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
            
                // A null response is written as a null value, like the other branches.
                if (rm == null) {
                ((BsonBinaryWriter) writer).writeNull();
                } else {

                CodecRegistry registry = this.getCodecRegistry();
                if (registry == null) {
                throw new CodecConfigurationException("codeRegistry not set on GroupResponseCodec");
                }

                BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                bsonWriter.writeStartDocument();

                            // group is written as a string. decodeGroupResponse rejects the
                            // document with IOException when group is missing or empty, while
                            // membership may be absent.
                            bsonWriter.writeString("group", rm.getGroup());
                            bsonWriter.writeString("membership", rm.getMembership());

                            // The nested moneypenny result is written by its registry codec under
                            // the name written first.
                            Encoder moneypennyEncoder = this.getCodecRegistry().get(MoneypennyResult.class);
                            bsonWriter.writeName("moneypenny");
                            moneypennyEncoder.encode(writer, rm.getMoneypenny(), encoderContext);

                bsonWriter.writeEndDocument();


                }
                return;
            }

            case 7:
            {
                MessageFrame frame = (MessageFrame) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
            
                // MessageFrame has no registry check, because its layout nests nothing: every
                // field is a string, number, date, binary or string array.
                if (frame == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // _id, accountID and groupID have to be non-empty for decodeMessageFrame to
                    // accept the document; an empty string here makes the frame unreadable.
                    bsonWriter.writeString("_id", ((MessageFrame)value).get_id());
                    // The command is stored as its frametype string. The decoder compares that
                    // string against a list of known frame types and falls back to unknown when
                    // none matches.
                    bsonWriter.writeString("cmd", ((MessageFrame)value).getCmd().getFrametype());
                    bsonWriter.writeString("accountID", ((MessageFrame)value).getAccountID());
                    bsonWriter.writeString("groupID", ((MessageFrame)value).getGroupID());
                    bsonWriter.writeString("fromUserID", ((MessageFrame)value).getFromUserID());
                    bsonWriter.writeString("fromDeviceID", ((MessageFrame)value).getFromDeviceID());
                    bsonWriter.writeBinaryData("data", new BsonBinary(((byte)1), ((MessageFrame)value).getData()));
                    // created is dereferenced without a null test, so it is required when
                    // encoding; the decoder substitutes the decode time when it is missing.
                    bsonWriter.writeDateTime("created", ((MessageFrame)value).getCreated().toEpochMilli());
                    // sent is optional and written in epoch milliseconds when present.
                    if(((MessageFrame)value).getSent()!=null)
                        bsonWriter.writeDateTime("sent", ((MessageFrame)value).getSent().toEpochMilli());

                    bsonWriter.writeInt32("epoch", ((MessageFrame)value).getEpoch());
                    bsonWriter.writeInt32("msgCounter", ((MessageFrame)value).getMsgCounter());

                    // senderData is written unconditionally, while signature is omitted when null
                    // and stays null on decode.
                    bsonWriter.writeBinaryData("senderData", new BsonBinary((byte)1, ((MessageFrame)value).getSenderData()));
                    if(((MessageFrame)value).getSignature()!=null)
                        bsonWriter.writeBinaryData("signature", new BsonBinary((byte)1, ((MessageFrame)value).getSignature()));

                    // notifyUsers is written as an array of plain strings. The decoder also
                    // accepts ObjectIds and NotifyUser documents for the same field, reducing each
                    // to a user ID string.
                    if(((MessageFrame)value).getNotifyUsers()!=null)
                    {
                        bsonWriter.writeStartArray("notifyUsers");

                        String[] nu = ((MessageFrame)value).getNotifyUsers();

                        for(String user : nu)
                        {
                            bsonWriter.writeString(user);
                        }

                        bsonWriter.writeEndArray();
                    }

                    // pki and scheme are stored as their integer codes. decodeMessageFrame maps
                    // pki 1 and 2 to p256 and crystals, and scheme 10 and 20 to mls10 and the
                    // shared-secret scheme.
                    bsonWriter.writeInt32("pki", ((MessageFrame)value).getPki().getPki());

                    bsonWriter.writeInt32("scheme", ((MessageFrame)value).getScheme().getScheme());

                    // keyidx, version and hasAcked are nullable wrappers and are written only when
                    // set, so their absence on decode leaves the constructor's values.
                    if(((MessageFrame)value).getKeyidx()!=null)
                        bsonWriter.writeInt32("keyidx", ((MessageFrame)value).getKeyidx());

                    if(((MessageFrame)value).getVersion()!=null)
                        bsonWriter.writeInt32("version", ((MessageFrame)value).getVersion());

                    if(((MessageFrame)value).getHasAcked()!=null)
                        bsonWriter.writeBoolean("hasAcked", ((MessageFrame)value).getHasAcked());

                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 8:
            {
                RatchetTree groupMsg = (RatchetTree) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
            
                if (groupMsg== null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on RatchetTreeCodec");
                    }



                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // Unlike the Group branch, this layout writes groupstate, created,
                    // resumption_secrets, data_secrets and treenodes unconditionally, so on a
                    // RatchetTree those values must be non-null.
                    bsonWriter.writeString("_id", groupMsg.getGroupId());
                    bsonWriter.writeString("accountID", groupMsg.getAccountId());
                    // groupname, grouptype, submissiontype, protocolScheme, groupstate and pki are
                    // read straight from public fields rather than getters, and the enum fields
                    // must be non-null.
                    bsonWriter.writeString("groupname", groupMsg.groupname);
                    bsonWriter.writeString("grouptype", groupMsg.grouptype.getGrouptype());
                    bsonWriter.writeString("submissiontype", groupMsg.submissiontype.getSubtype());
                    bsonWriter.writeInt32("protocolScheme", groupMsg.protocolScheme.getScheme());
                    bsonWriter.writeInt32("groupstate", groupMsg.groupstate.getState());

                    bsonWriter.writeString("desc", groupMsg.getDesc());
                    bsonWriter.writeBoolean("archiving", groupMsg.getArchiving());
                    bsonWriter.writeInt32("pki", groupMsg.pki.getPki());
                    bsonWriter.writeInt32("protoVersion", groupMsg.getProtoVersion());

                    if(groupMsg.getUserHash()!=null)
                        bsonWriter.writeString("userHash", groupMsg.getUserHash());
                    // created is stored as epoch milliseconds; precision finer than a millisecond
                    // is dropped, as in the Group branch.
                    bsonWriter.writeDateTime("created", groupMsg.getCreated().toEpochMilli());
                    bsonWriter.writeInt32("epoch", groupMsg.getEpoch());

                    bsonWriter.writeInt32("msgCounter", groupMsg.getMsgCounter());

                    bsonWriter.writeBinaryData("sender_data_secret", new BsonBinary((byte)1, groupMsg.getSenderDataSecret()));
                    bsonWriter.writeBinaryData("exporter_secret", new BsonBinary((byte)1, groupMsg.getExporterSecret()));
                    bsonWriter.writeBinaryData("authentication_secret", new BsonBinary((byte)1, groupMsg.getAuthenticationSecret()));
                    bsonWriter.writeBinaryData("confirmation_key", new BsonBinary((byte)1, groupMsg.getConfirmationKey()));
                    bsonWriter.writeBinaryData("membership_key", new BsonBinary((byte)1, groupMsg.getMembershipKey()));
                    bsonWriter.writeBinaryData("next_init_secret", new BsonBinary((byte)1, groupMsg.getNextInitSecret()));


                    // Both secret lists are written as arrays of documents from their registry
                    // codecs, always present, possibly empty.
                    Encoder resumptionSecretEncoder = this.getCodecRegistry().get(ResumptionSecret.class);
                    bsonWriter.writeStartArray("resumption_secrets");
                    Iterator iterator = groupMsg.getResumptionSecrets().iterator();

                    while(iterator.hasNext())
                    {
                        ResumptionSecret d=(ResumptionSecret)iterator.next();
                        resumptionSecretEncoder.encode(writer, d, encoderContext);
                    }
                    bsonWriter.writeEndArray();


                    Encoder dataSecretEncoder = this.getCodecRegistry().get(DataSecret.class);
                    bsonWriter.writeStartArray("data_secrets");
                    iterator = groupMsg.getDataSecrets().iterator();

                    while(iterator.hasNext())
                    {
                        DataSecret d=(DataSecret)iterator.next();
                        dataSecretEncoder.encode(writer, d, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    // group_keys is the only optional list in this layout.
                    if(groupMsg.getGroupKeys()!=null)
                    {
                        bsonWriter.writeStartArray("group_keys");
                        iterator = groupMsg.getGroupKeys().iterator();

                        while(iterator.hasNext())
                        {
                            byte[] d=(byte[])iterator.next();
                            bsonWriter.writeBinaryData(new BsonBinary((byte)1, d));
                        }
                        bsonWriter.writeEndArray();
                    }

                    if(groupMsg.getExternalPubKey()!=null)
                        bsonWriter.writeString("externalPubKey", groupMsg.getExternalPubKey());
                    if(groupMsg.getExternalPrivKey()!=null)
                    bsonWriter.writeString("externalPrivKey", groupMsg.getExternalPrivKey());

                    // Tree nodes are written in list order so that decodeRatchetTree rebuilds the
                    // same sequence.
                    Encoder treenodeEncoder = this.getCodecRegistry().get(RatchetTreeNode.class);

                    bsonWriter.writeStartArray("treenodes");

                    iterator = groupMsg.getTreeNodes().iterator();

                    while(iterator.hasNext())
                    {
                        RatchetTreeNode tn=(RatchetTreeNode)iterator.next();

                        treenodeEncoder.encode(writer, tn, encoderContext);

                    }

                    bsonWriter.writeEndArray();

                    bsonWriter.writeBoolean("outOfSync", groupMsg.getOutOfSync());

                    // The joined flag is stored under the name welcomed, and decodeRatchetTree
                    // maps welcomed back to setJoined; the two names must stay paired.
                    bsonWriter.writeBoolean("welcomed", groupMsg.getJoined());

                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 9:
            {
                RecoverMessage recoverMsg = (RecoverMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
            
                if (recoverMsg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on RecoverMessageCodec");
                    }

                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // The update path is written in list order as documents from the registry's
                    // UpdatePathNode codec, and getUpdatePath must be non-null.
                    Encoder updatePathNodeEncoder = this.getCodecRegistry().get(UpdatePathNode.class);
                    bsonWriter.writeStartArray("updatePath");
                    Iterator iterator = recoverMsg.getUpdatePath().iterator();
                    UpdatePathNode pn=null;
                    while(iterator.hasNext())
                    {
                        pn = (UpdatePathNode)iterator.next();
                        updatePathNodeEncoder.encode(writer, pn, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    // Written as int32. The decoder also accepts int64 and narrows it.
                    bsonWriter.writeInt32("resumeFromEpoch", recoverMsg.getResumeFromEpoch());

                    // All four scalar fields are written unconditionally because
                    // decodeRecoverMessage requires resumeFromEpoch, init_secret, treeHash and
                    // derivationHash.
                    bsonWriter.writeBinaryData("init_secret", new BsonBinary((byte)1, recoverMsg.getInitSecret()));
                    bsonWriter.writeString("treeHash", recoverMsg.getTreeHash());
                    bsonWriter.writeString("derivationHash", recoverMsg.getDerivationHash());


                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 10:
            {
                RemoveMemberMessage removeMemberMsg = (RemoveMemberMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
            
                if (removeMemberMsg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on RemoveMemberMsgCodec");
                    }


                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    Encoder updatePathNodeEncoder = this.getCodecRegistry().get(UpdatePathNode.class);
                    bsonWriter.writeStartArray("updatePath");
                    Iterator iterator = removeMemberMsg.getUpdatePath().iterator();
                    UpdatePathNode pn=null;
                    while(iterator.hasNext())
                    {
                        pn = (UpdatePathNode)iterator.next();
                        updatePathNodeEncoder.encode(writer, pn, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    // removed and treeHash are required by decodeRemoveMemberMessage, so they are
                    // written unconditionally.
                    bsonWriter.writeInt32("removed", removeMemberMsg.getRemoved());

                    bsonWriter.writeString("treeHash", removeMemberMsg.getTreeHash());
                    // derivationHash is the only optional scalar here, and the decoder keeps it
                    // null when it is absent.
                    if(removeMemberMsg.getDerivationHash() != null)
                        bsonWriter.writeString("derivationHash", removeMemberMsg.getDerivationHash());


                    bsonWriter.writeEndDocument();


                }
                return;
            }

            case 11:
            {
                SchemeChangeMessage addDevicesMsg = (SchemeChangeMessage) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");

                if (addDevicesMsg == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on AddDevicesMessageCodec");
                    }

                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // The scheme is dereferenced without a null test. decodeSchemeChangeMessage
                    // treats any code other than the shared-secret scheme's as mls10.
                    bsonWriter.writeInt32("protocolScheme", addDevicesMsg.getProtocolScheme().getScheme());

                    // group_key is omitted when null, and the decoder then leaves it null.
                    if(addDevicesMsg.getGroupKey() != null)
                    {
                        bsonWriter.writeBinaryData("group_key", new BsonBinary((byte)1, addDevicesMsg.getGroupKey()));
                    }

                    Encoder updatePathNodeEncoder = this.getCodecRegistry().get(UpdatePathNode.class);
                    bsonWriter.writeStartArray("updatePath");
                    Iterator iterator = addDevicesMsg.getUpdatePath().iterator();
                    UpdatePathNode pn=null;
                    while(iterator.hasNext())
                    {
                        pn = (UpdatePathNode)iterator.next();
                        updatePathNodeEncoder.encode(writer, pn, encoderContext);
                    }
                    bsonWriter.writeEndArray();

                    // init_secret is also optional. The hashes are written unconditionally, and
                    // the decoder turns a missing hash into an empty string.
                    if(addDevicesMsg.getInitSecret() != null)
                        bsonWriter.writeBinaryData("init_secret", new BsonBinary((byte)1, addDevicesMsg.getInitSecret()));

                    bsonWriter.writeString("treeHash", addDevicesMsg.getTreeHash());
                    bsonWriter.writeString("derivationHash", addDevicesMsg.getDerivationHash());


                    bsonWriter.writeEndDocument();


                }
                return;
            }

        }

        // Reached for any kind outside 0 to 11, which getEncoderClass reports as MessageData.
        MessageData cm = (MessageData) value;


                Intrinsics.checkNotNullParameter(writer, "writer");
                Intrinsics.checkNotNullParameter(encoderContext, "encoderContext");
            
                if (cm == null) {
                    ((BsonBinaryWriter) writer).writeNull();
                } else {

                    // The MessageData layout nests nothing, yet a registry is still required here.
                    CodecRegistry registry = this.getCodecRegistry();
                    if (registry == null) {
                       throw new CodecConfigurationException("codecRegistry not set on RatchetTreeCodec");
                    }



                    BsonBinaryWriter bsonWriter = (BsonBinaryWriter) writer;
                    bsonWriter.writeStartDocument();

                    // _id, groupID, userID, msgtype, created, content and contenttype are always
                    // written because decodeContentMessage rejects a document that lacks any of
                    // them. accountID and threadID are written unconditionally too.
                    bsonWriter.writeString("_id", cm.getMessageId());
                    bsonWriter.writeString("accountID", cm.getAccountId());
                    bsonWriter.writeString("groupID", cm.getGroupId());
                    bsonWriter.writeString("threadID", cm.getThreadId());
                    bsonWriter.writeString("userID", cm.getUserId());
                    // msgtype and contenttype are stored as each enum's value string, which the
                    // decoder maps back through fixed tables.
                    bsonWriter.writeString("msgtype", cm.getMsgType().value);
                    bsonWriter.writeDateTime("created", cm.getCreatedAt().toEpochMilli());
                    bsonWriter.writeString("content", cm.getContent());

                    bsonWriter.writeString("contenttype", cm.getContentType().value);

                    // Optional properties go under wire names that differ from their getters:
                    // getDraft to frameID, getLastEditor to sanitizedContent, isRead to isUnread,
                    // isPinned to isMention, getEditedAt to sent, getDeletedAt to lastReply,
                    // getSequence to replyCount and getMentions to replyUsers.
                    // decodeContentMessage applies the same pairs in reverse, so renaming either
                    // side breaks the round trip. Each one is written only when non-null.
                    if(cm.getDraft() != null)
                        bsonWriter.writeString("frameID", cm.getDraft());
                    if(cm.getLastEditor() != null)
                        bsonWriter.writeString("sanitizedContent", cm.getLastEditor());

                    if(cm.isRead() != null)
                        bsonWriter.writeBoolean("isUnread", cm.isRead());

                    if(cm.isPinned() != null)
                        bsonWriter.writeBoolean("isMention", cm.isPinned());

                    if(cm.getEditedAt() != null)
                        bsonWriter.writeDateTime("sent", cm.getEditedAt().toEpochMilli());

                    if(cm.getDeletedAt() != null)
                        bsonWriter.writeDateTime("lastReply", cm.getDeletedAt().toEpochMilli());

                    if(cm.getSequence() != null)
                        bsonWriter.writeInt32("replyCount", cm.getSequence());

                    // Mentions become an array of plain strings. The decoder also accepts
                    // ObjectIds there and skips elements of any other type.
                    if(cm.getMentions() != null)
                    {
                        bsonWriter.writeStartArray("replyUsers");
                        Iterator userIterator = cm.getMentions().iterator();

                        while(userIterator.hasNext())
                        {

                        String mdStoreItem = (String)userIterator.next();

                                bsonWriter.writeString(mdStoreItem);

                        }
            
                        bsonWriter.writeEndArray();
                    }

                    bsonWriter.writeEndDocument();


                }

    }

    /**
     * Dispatches on kind to the matching reader. Each reader expects the stream positioned before
     * a document, consumes exactly that document on success, and casts the reader to
     * AbstractBsonReader. Any Throwable, including the checked GlyphException and IOException some
     * readers throw, passes through rethrow unchanged, so this override never has to declare them.
     */
    @Override
    public final Object decode(BsonReader reader, DecoderContext decoderContext) {
        try {
            switch(kind)
            {
                case 0:
                    return decodeAddDevicesMessage(reader, decoderContext);
                case 1:
                    return decodeAuthKeyAuthMessage(reader, decoderContext);
                case 2:
                    return decodeAuthnRegistration(reader, decoderContext);
                case 3:
                    return decodeChallengeResponse(reader, decoderContext);
                case 4:
                    return decodeExternalWelcomeMessage(reader, decoderContext);
                case 5:
                    return decodeGroup(reader, decoderContext);
                case 6:
                    return decodeGroupResponse(reader, decoderContext);
                case 7:
                    return decodeMessageFrame(reader, decoderContext);
                case 8:
                    return decodeRatchetTree(reader, decoderContext);
                case 9:
                    return decodeRecoverMessage(reader, decoderContext);
                case 10:
                    return decodeRemoveMemberMessage(reader, decoderContext);
                case 11:
                    return decodeSchemeChangeMessage(reader, decoderContext);
            }
            // Any kind outside 0 to 11 decodes a content message, matching encode and
            // getEncoderClass.
            return decodeContentMessage(reader, decoderContext);
        } catch (Throwable thrown) {
            // Using throw with rethrow's return value tells the compiler the method cannot
            // complete normally here, even though rethrow itself always throws.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes a RemoveMemberMessage document. "removed" and "treeHash" are required,
     * "derivationHash" is optional and "updatePath" defaults to an empty list. Unknown fields are
     * skipped. If a required field is missing, a BsonSerializationException is thrown before the
     * end of the document is read.
     */
    private RemoveMemberMessage decodeRemoveMemberMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

        // updatePath starts empty, so a document without it still yields a message with an empty
        // path. removed is a boxed Integer so that null can mark it as missing.
        ArrayList<UpdatePathNode> updatePath = new ArrayList<UpdatePathNode>();
        Integer removed = null;
        String derivationHash = null;
        String treeHash = null;


        // Checked before readStartDocument, so a missing registry throws while the reader is still
        // unmoved.
        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codecRegistry not set on RemoveMemberMsgCodec");
        }


        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        // Standard loop shared by all readers: readBsonType fetches the next type (END_OF_DOCUMENT
        // stops), readName takes the field name, and a matching case reads the value and
        // continues. Any unmatched name falls through to skipValue, so unknown fields are ignored.
        // A field that appears twice is read twice, and the last value wins.
        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    case "derivationHash":
                        derivationHash = bsonReader.readString();
                        continue;
                    case "removed":
                        removed = bsonReader.readInt32();
                        continue;
                    case "treeHash":
                        treeHash = bsonReader.readString();
                        continue;
                    case "updatePath":
                        Codec updatePathNodeDecoder = this.getCodecRegistry().get(UpdatePathNode.class);
                        bsonReader.readStartArray();
                        // Inside an array the reader reports the array's end as END_OF_DOCUMENT
                        // and consumes the element index names itself, so the element codec can be
                        // called right after readBsonType.
                        while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                            Object decoded = updatePathNodeDecoder.decode(reader, decoderContext);
                            // A null element from the nested codec throws here, aborting the whole
                            // message instead of leaving a hole in the path.
                            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
                            updatePath.add((UpdatePathNode)decoded);
                        }
                        bsonReader.readEndArray();
                        continue;

                }

            }

            bsonReader.skipValue();
        }

        // Only presence is tested, so an empty treeHash string passes.
        if (removed != null && treeHash!=null) {

            bsonReader.readEndDocument();
            return new RemoveMemberMessage(removed, updatePath,  treeHash, derivationHash);
        } else {
            throw new BsonSerializationException("Missing required fields in RemoveMemberMessage");
        }
    }

    /**
     * Reads a RecoverMessage. resumeFromEpoch, init_secret, treeHash and derivationHash are
     * required, updatePath defaults to an empty list, and unknown fields are skipped. The registry
     * is checked before reading begins, and the field loop follows the pattern of
     * decodeRemoveMemberMessage.
     */
    private RecoverMessage decodeRecoverMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

        ArrayList<UpdatePathNode> updatePath = new ArrayList<UpdatePathNode>();
        Integer resumeFromEpoch = null;
        byte[] initSecret = null;
        String treeHash = null;
        String derivationHash = null;

        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codecRegistry not set on RecoverMessageCodec");
        }

        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    case "derivationHash":
                        derivationHash = bsonReader.readString();
                        continue;
                    case "init_secret":
                        initSecret = bsonReader.readBinaryData().getData();
                        continue;
                    case "resumeFromEpoch":
                        // The epoch may arrive as int32 or int64. An int64 is narrowed to its low
                        // 32 bits, so 4294967301 (two to the 32nd plus five) becomes 5.
                        if (bsonType == BsonType.INT32) {
                            resumeFromEpoch = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            resumeFromEpoch = (int)bsonReader.readInt64();
                        } else {
                            // Any other BSON type, such as a double or a string, throws with the
                            // offending type's name in the message.
                            throw new BsonSerializationException(LogMessages.concat("Expected int32 or int64 for resumeFromEpoch. Got ", bsonType.name()));
                        }
                        continue;
                    case "treeHash":
                        treeHash = bsonReader.readString();
                        continue;
                    case "updatePath":
                        Codec updatePathNodeDecoder = this.getCodecRegistry().get(UpdatePathNode.class);
                        bsonReader.readStartArray();
                        while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                             Object decoded = updatePathNodeDecoder.decode(reader, decoderContext);
                             Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
                             UpdatePathNode pn = (UpdatePathNode)decoded;
                             updatePath.add(pn);
                        }
                        bsonReader.readEndArray();
                        continue;

                }

            }
            bsonReader.skipValue();
        }

        // The check runs before readEndDocument. On failure the reader is left inside the
        // document, and the exception propagates through decode.
        if (resumeFromEpoch != null && initSecret!=null && treeHash!=null && derivationHash!=null) {

            bsonReader.readEndDocument();
            return new RecoverMessage(updatePath, resumeFromEpoch, initSecret, treeHash, derivationHash);
        } else {
            throw new BsonSerializationException("Missing required fields in RecoverMessage");
        }
    }

    /**
     * Reads an AuthnRegistration. id, rawId, type, attachment and response are all required, and a
     * missing one raises CodecConfigurationException rather than a serialization exception.
     * Unknown fields are logged as warnings and skipped.
     */
    private AuthnRegistration decodeAuthnRegistration(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        // The registry is checked before readStartDocument, so a missing registry leaves the
        // reader untouched.
        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codecRegistry not set on AuthKeyAuthMessageCodec");
        } else {
            AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
            bsonReader.readStartDocument();

            String id = null;
            String attachment=null;
            byte[] rawid=null;
            String type=null;
            AuthnResponseData response=null;

            BsonType bsonType;
            for (bsonType = reader.readBsonType(); bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
                String name = bsonReader.readName();
                if (name != null) {
                    switch (name) {
                        case "id":
                            id = bsonReader.readString();
                            continue;
                        case "type":
                            type = bsonReader.readString();
                            continue;
                        case "attachment":
                            attachment = bsonReader.readString();
                            continue;
                        case "rawId":
                                rawid = bsonReader.readBinaryData().getData();
                            continue;
                        case "response":
                                // The response document is decoded by the registry's
                                // AuthnResponseData codec, looked up each time the field is seen.
                                Object decoded = this.getCodecRegistry().get(AuthnResponseData.class).decode(reader, decoderContext);

                                response = (AuthnResponseData)decoded;
                            continue;

                    }
                }

                // getCurrentName still holds the name just read, so the warning names the skipped
                // field. A null name also reaches this point and is skipped the same way.
                Log.w("AuthnRegistrationCodec", "Skipping unknown field: " + bsonReader.getCurrentName());
                bsonReader.skipValue();
            }

                AuthnRegistration verMsg = null;

                // Only presence is tested; an empty id or type string is accepted.
                if (id != null && rawid!=null && type!=null && attachment!=null && response!=null) {
                    // The constructor takes rawId first, then id, attachment, type and response,
                    // an order that differs from the field order on the wire.
                    verMsg = new AuthnRegistration(rawid, id, attachment, type, response);
                } else {
                    throw new CodecConfigurationException("Missing required fields in AuthnRegistration");
                }

                // The end of the document is consumed only after a successful check, so a failed
                // decode leaves the reader inside the document.
                bsonReader.readEndDocument();
                return verMsg;
        }
    }

    /**
     * Reads an AuthKeyAuthMessage. id, rawId, type and response are required, and a missing one
     * raises CodecConfigurationException. publicKey is optional. Unknown fields are logged at
     * error level and then skipped, so they do not stop the decode.
     */
    private AuthKeyAuthMessage decodeAuthKeyAuthMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codecRegistry not set on AuthKeyAuthMessageCodec");
        } else {
            AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
            bsonReader.readStartDocument();

            String id = null;
            String publickey=null;
            byte[] rawid=null;
            String type=null;
            AuthKeyAuthenticationAssertion response=null;

            BsonType bsonType;
            for (bsonType = reader.readBsonType(); bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
                String name = bsonReader.readName();
                if (name != null) {
                    switch (name) {
                        case "id":
                            id = bsonReader.readString();
                            continue;
                        case "type":
                            type = bsonReader.readString();
                            continue;
                        case "publicKey":
                            publickey = bsonReader.readString();
                            continue;
                        case "rawId":
                                rawid = bsonReader.readBinaryData().getData();
                            continue;
                        case "response":
                                // The assertion is decoded by the registry's
                                // AuthKeyAuthenticationAssertion codec from the current position.
                                Object decoded = this.getCodecRegistry().get(AuthKeyAuthenticationAssertion.class).decode(reader, decoderContext);

                                response = (AuthKeyAuthenticationAssertion)decoded;
                            continue;

                    }
                }

                Log.e("AuthKeyAuthMessageCodec", "Unexpected field: " + bsonReader.getCurrentName());
                bsonReader.skipValue();
            }

                AuthKeyAuthMessage verMsg = null;

                if (id != null && rawid!=null && type!=null && response!=null) {
                    // The constructor order is id, rawId, type, response and then the optional
                    // publicKey, which stays null when the field was absent.
                    verMsg = new AuthKeyAuthMessage(id, rawid, type, response, publickey);
                } else {
                    throw new CodecConfigurationException("Missing required fields in AuthKeyAuthMessage");
                }

                bsonReader.readEndDocument();
                return verMsg;
        }
    }

    /**
     * Reads an AddDevicesMessage with no required fields: an empty document yields three empty
     * lists, a null init secret and empty hash strings. The registry is not checked up front and
     * is consulted only when one of the array fields appears. A repeated array field appends to
     * the same list instead of replacing it.
     */
    private AddDevicesMessage decodeAddDevicesMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");


        ArrayList<UpdatePathNode> updatePath = new ArrayList<UpdatePathNode>();
        byte[] initSecret = null;
        ArrayList<DeviceNode> devices = new ArrayList<DeviceNode>();
        ArrayList<RatchetTreeNode> parents = new ArrayList<RatchetTreeNode>();
        // Empty strings rather than null are used as hash defaults, so the constructor always
        // receives non-null hashes.
        String treeHash = "";
        String derivationHash = "";


        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name=null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {

            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    case "devices":
                    {
                        // The DeviceNode codec is looked up per occurrence of the field. A null
                        // registry fails here with an exception instead of the
                        // CodecConfigurationException other readers raise.
                        Codec dNodeDecoder = this.getCodecRegistry().get(DeviceNode.class);

                        bsonReader.readStartArray();
                        while(true) {
                            BsonType type = reader.readBsonType();

                            if(type == BsonType.END_OF_DOCUMENT)
                                break;

                            // Each device document is decoded by the nested codec, and a null
                            // result is rejected by the check that follows.
                            Object decoded = dNodeDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
                            DeviceNode rt = (DeviceNode)decoded;

                            devices.add(rt);
                        }
                        bsonReader.readEndArray();
                        continue;
                    }

                    case "updatePath":
                    {
                        Codec updatePathNodeDecoder = this.getCodecRegistry().get(UpdatePathNode.class);

                        bsonReader.readStartArray();
                        while(true) {
                            BsonType type = reader.readBsonType();
                            if(type == BsonType.END_OF_DOCUMENT)
                                break;

                            // Element decoders must return non-null. Intrinsics.checkNotNull throws
                            // otherwise, which aborts the whole message rather than dropping one
                            // node.
                            UpdatePathNode pn = (UpdatePathNode)updatePathNodeDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNull(pn);

                            updatePath.add(pn);
                        }
                        bsonReader.readEndArray();
                        continue;
                    }
                    case "parents":
                    {
                        // Parent nodes use the RatchetTreeNode codec and keep their array order.
                        Codec parentRTNodeDecoder = this.getCodecRegistry().get(RatchetTreeNode.class);

                        bsonReader.readStartArray();
                        while(true) {
                            BsonType type = reader.readBsonType();

                            if(type == BsonType.END_OF_DOCUMENT)
                                break;

                            Object decoded = parentRTNodeDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
                            RatchetTreeNode rt = (RatchetTreeNode)decoded;
                            parents.add(rt);
                        }
                        bsonReader.readEndArray();
                        continue;
                    }
                    case "init_secret":
                        // The binary subtype is ignored; only the payload bytes are kept.
                        initSecret = bsonReader.readBinaryData().getData();
                        continue;
                    case "treeHash":
                            treeHash = bsonReader.readString();
                            // The value returned by readString is asserted non-null before it
                            // replaces the empty default.
                            Intrinsics.checkNotNullExpressionValue(treeHash, "readString(...)");

                        continue;
                    case "derivationHash":
                            derivationHash = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(derivationHash, "readString(...)");

                        continue;

                }

            }

            bsonReader.skipValue();
        }

        // Reached only after END_OF_DOCUMENT, so the whole document has been consumed before the
        // message is built.
        bsonReader.readEndDocument();
        return new AddDevicesMessage(updatePath, devices, parents, initSecret, treeHash, derivationHash);
    }

    /**
     * Reads a SchemeChangeMessage, defaulting the scheme to mls10, the lists to empty, the keys to
     * null and the hashes to empty strings. No field is required. Repeated updatePath fields
     * append to one list.
     */
    private SchemeChangeMessage decodeSchemeChangeMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");


        ProtocolScheme protocolScheme = ProtocolScheme.mls10;
        byte[] groupKey = null;
        ArrayList<UpdatePathNode> updatePath = new ArrayList<UpdatePathNode>();
        byte[] initSecret = null;
        String treeHash = "";
        String derivationHash = "";


        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name=null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {

            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    case "protocolScheme":
                        int pScheme;
                        // The scheme code may be int32 or int64, and an int64 is narrowed to int.
                        if (bsonType == BsonType.INT32) {
                            pScheme = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            pScheme = (int)bsonReader.readInt64();
                        } else {
                            // Any non-integer scheme value aborts the decode with
                            // IllegalArgumentException, not with a BSON exception.
                            throw new IllegalArgumentException("protocolScheme must be an integer");
                        }

                        // Only a code equal to the shared-secret scheme's own code selects it;
                        // every other integer, including unrecognized ones, becomes mls10.
                        protocolScheme = (pScheme == ProtocolScheme.mlsSharedSecret.getScheme())?
                                                ProtocolScheme.mlsSharedSecret: ProtocolScheme.mls10;
                        continue;
                    case "updatePath":

                        Codec updatePathNodeDecoder = this.getCodecRegistry().get(UpdatePathNode.class);

                        bsonReader.readStartArray();
                        while(true) {
                            BsonType type = reader.readBsonType();
                            if(type == BsonType.END_OF_DOCUMENT)
                                break;

                            UpdatePathNode pn = (UpdatePathNode)updatePathNodeDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNull(pn);

                            updatePath.add(pn);
                        }
                        bsonReader.readEndArray();
                        continue;
                    case "group_key":
                        // group_key stays null when the field is absent, matching the encoder,
                        // which omits a null key.
                        groupKey = bsonReader.readBinaryData().getData();
                        continue;
                    case "init_secret":
                        initSecret = bsonReader.readBinaryData().getData();
                        continue;
                    case "treeHash":
                            treeHash = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(treeHash, "readString(...)");

                        continue;
                    case "derivationHash":
                            derivationHash = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(derivationHash, "readString(...)");

                        continue;

                }

            }

            bsonReader.skipValue();
        }

        bsonReader.readEndDocument();
        return new SchemeChangeMessage(protocolScheme, groupKey, updatePath, initSecret, treeHash, derivationHash);
    }

    /**
     * Reads a MessageFrame onto a placeholder frame that each recognized field overwrites.
     * Identifier fields accept either an ObjectId, stored as its 24-character hex string, or a
     * string, and any other type throws. After the loop, _id, accountID and groupID must be
     * non-empty or GlyphException is thrown, so those three are the only required fields.
     */
    private MessageFrame decodeMessageFrame(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");

        GroupPKI pki = GroupPKI.p256;
        ProtocolScheme scheme = ProtocolScheme.mls10;
    
        // Placeholder defaults: empty strings for the identifiers, the unknown command, empty data
        // and sender-data arrays, the decode time as created, zero epoch and counter, p256 and
        // mls10. An empty string in a required identifier later marks it as missing.
        MessageFrame frame = new MessageFrame("", MessageFrameType.unknown, "", "", "",
                                                    "", new byte[0], Instant.now(), null,
                                                     0, 0,  new byte[0],
                                                        null, null, pki, scheme, null,null, null);
    
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {

                    switch (name) {
                        case "_id":
                        {
                            String id;
                            // An ObjectId is converted to hex so that callers always see the
                            // identifier as a plain string.
                            if (bsonType == BsonType.OBJECT_ID) {
                                id = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                id = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(id, "readString(...)");
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for group _id. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.set_id(id);
                            continue;
                        }
                        case "accountID":
                        {
                            String accountID;
                            if (bsonType == BsonType.OBJECT_ID) {
                                accountID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                accountID = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(accountID, "readString(...)");
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for frame.accountID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setAccountID(accountID);
                            continue;
                        }

                        case "fromUserID":
                        {
                            String fromUserID;
                            if (bsonType == BsonType.OBJECT_ID) {
                                fromUserID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                fromUserID = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(fromUserID, "readString(...)");
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for frame.fromUserID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setFromUserID(fromUserID);
                            continue;
                        }

                        case "fromDeviceID":
                        {
                            String fromDeviceID;
                            if (bsonType == BsonType.OBJECT_ID) {
                                fromDeviceID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                fromDeviceID = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(fromDeviceID, "readString(...)");
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for frame.fromDeviceID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setFromDeviceID(fromDeviceID);
                            continue;
                        }

                        case "notifyUsers":
                        {
                            // An explicit null clears the list. Any other non-array value is
                            // skipped and leaves the placeholder's value in place.
                            if (bsonType == BsonType.NULL) {
                                bsonReader.readNull();
                                frame.setNotifyUsers((String[])null);
                                continue;
                            }
                            if (bsonType != BsonType.ARRAY) {
                                bsonReader.skipValue();
                                continue;
                            }

                            ArrayList<String> notifyUsers = new ArrayList<String>();

                            bsonReader.readStartArray();

                            // Each element may be an ObjectId (hex string), a string, or a
                            // NotifyUser document reduced to its user ID. Any other element type
                            // throws.
                            for(BsonType itemType = reader.readBsonType(); itemType != BsonType.END_OF_DOCUMENT; itemType = reader.readBsonType()) {
                                if (itemType == BsonType.OBJECT_ID) {
                                    notifyUsers.add(bsonReader.readObjectId().toHexString());
                                } else if (itemType == BsonType.STRING) {
                                    String userID = bsonReader.readString();
                                    Intrinsics.checkNotNullExpressionValue(userID, "readString(...)");
                                    notifyUsers.add(userID);
                                } else if (itemType == BsonType.DOCUMENT) {
                                    // NotifyUser documents are decoded by their registry codec;
                                    // only getUserID is kept and the rest of the document is
                                    // dropped.
                                    Object decoded = ((Codec)this.getCodecRegistry().get(NotifyUser.class)).decode(reader, decoderContext);
                                    notifyUsers.add(((NotifyUser)decoded).getUserID());
                                } else {
                                    String message = LogMessages.concat("Expected string or ObjectId for notifyUsers array value. Got ", itemType.name());
                                    throw new BsonInvalidOperationException(message);
                                }
                            }
                            bsonReader.readEndArray();
                            frame.setNotifyUsers((String[])notifyUsers.toArray(new String[0]));

                            continue;
                        }

                        case "groupID":
                        {
                            String groupID;
                            if (bsonType == BsonType.OBJECT_ID) {
                                groupID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                groupID = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(groupID, "readString(...)");
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for frame.groupID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setGroupID(groupID);
                            continue;
                        }
                        case "cmd":
                        {
                            // The command string is compared with each known frame type's
                            // frametype string in turn.
                            String cmd = bsonReader.readString();

                            // unknown is the fallback, so a string matching none of the listed
                            // types, or a frame type missing from this chain, decodes as unknown
                            // without an error.
                            MessageFrameType mft = MessageFrameType.unknown;

                            // Intrinsics.areEqual compares null-safely, so the chain never throws
                            // on the comparison itself.
                            if(Intrinsics.areEqual(cmd, MessageFrameType.EXPIRED_TOKEN.getFrametype()))
                            {
                                mft = MessageFrameType.EXPIRED_TOKEN;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.ACK_OPEN.getFrametype())) {
                                mft = MessageFrameType.ACK_OPEN;

                            } else if (Intrinsics.areEqual(cmd, MessageFrameType.START_TYPING_CMD.getFrametype())) {
                                mft = MessageFrameType.START_TYPING_CMD;

                            } else if (Intrinsics.areEqual(cmd, MessageFrameType.STOP_TYPING_CMD.getFrametype())) {
                                mft = MessageFrameType.STOP_TYPING_CMD;

                            } else if (Intrinsics.areEqual(cmd, MessageFrameType.CONTROL.getFrametype())) {
                                mft = MessageFrameType.CONTROL;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.HUDDLE_START.getFrametype())) {
                                mft = MessageFrameType.HUDDLE_START;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.HUDDLE_END.getFrametype())) {
                                mft = MessageFrameType.HUDDLE_END;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.HUDDLE_REQ_RESULT.getFrametype())) {
                                mft = MessageFrameType.HUDDLE_REQ_RESULT;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.NEW_WAITING.getFrametype())) {
                                mft = MessageFrameType.NEW_WAITING;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REM_WAITING.getFrametype())) {
                                mft = MessageFrameType.REM_WAITING;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.MTG_WAITING_DECISION.getFrametype())) {
                                mft = MessageFrameType.MTG_WAITING_DECISION;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.MESSAGE.getFrametype())) {
                                mft = MessageFrameType.MESSAGE;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.APP_BACKGROUND.getFrametype())) {
                                mft = MessageFrameType.APP_BACKGROUND;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.WELCOME.getFrametype())) {
                                mft = MessageFrameType.WELCOME;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.EXT_WELCOME.getFrametype())) {
                                mft = MessageFrameType.EXT_WELCOME;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REWELCOME.getFrametype())) {
                                mft = MessageFrameType.REWELCOME;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.ADD_MEMBERS.getFrametype())) {
                                mft = MessageFrameType.ADD_MEMBERS;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REMOVE_MEMBER.getFrametype())) {
                                mft = MessageFrameType.REMOVE_MEMBER;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REMOVE_MEMBER_REQ.getFrametype())) {
                                mft = MessageFrameType.REMOVE_MEMBER_REQ;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.EXT_ADD.getFrametype())) {
                                mft = MessageFrameType.EXT_ADD;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.RECOVER.getFrametype())) {
                                mft = MessageFrameType.RECOVER;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REMOVE.getFrametype())) {
                                mft = MessageFrameType.REMOVE;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REMOVE_MSG.getFrametype())) {
                                mft = MessageFrameType.REMOVE_MSG;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.REMOVE_REPLY.getFrametype())) {
                                mft = MessageFrameType.REMOVE_REPLY;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.NEW_DATA_KEY.getFrametype())) {
                                mft = MessageFrameType.NEW_DATA_KEY;

                            }
                            else if (Intrinsics.areEqual(cmd, MessageFrameType.SCHEME_CHANGE.getFrametype())) {
                                mft = MessageFrameType.SCHEME_CHANGE;

                            }


                            frame.setCmd(mft);

                            continue;
                        }
                        case  "created":
                        {
                            // created replaces the placeholder's decode time. It is read as epoch
                            // milliseconds.
                            Instant created = Instant.ofEpochMilli(bsonReader.readDateTime());
                            Intrinsics.checkNotNullExpressionValue(created, "ofEpochMilli(...)");
                            frame.setCreated(created);
                            continue;
                        }

                        case "sent":
                            // sent is optional and stays as constructed when absent.
                            frame.setSent(Instant.ofEpochMilli(bsonReader.readDateTime()));
                            continue;

                        
                        case "data":
                        {
                            byte[] data = bsonReader.readBinaryData().getData();
                            Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                            frame.setData(data);
                            continue;
                        }


                        case "senderData":
                        {
                            byte[] senderData = bsonReader.readBinaryData().getData();
                            Intrinsics.checkNotNullExpressionValue(senderData, "getData(...)");
                            frame.setSenderData(senderData);
                            continue;
                        }


                        case "signature":
                                // signature is optional, and its payload bytes are taken whatever
                                // the binary subtype.
                                frame.setSignature(bsonReader.readBinaryData().getData());

                            continue;


                        case "epoch":
                        {
                            int epoch;
                            if (bsonType == BsonType.INT32) {
                                epoch = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                // An int64 epoch is narrowed to its low 32 bits before it is
                                // stored.
                                epoch = (int)bsonReader.readInt64();
                            } else {
                                String message = LogMessages.concat("Expected int32 or int64 for frame.epoch. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setEpoch(epoch);
                            continue;
                        }
                        case "msgCounter":
                        {
                            int msgCounter;
                            if (bsonType == BsonType.INT32) {
                                msgCounter = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                msgCounter = (int)bsonReader.readInt64();
                            } else {
                                String message = LogMessages.concat("Expected int32 or int64 for frame.epoch. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setMsgCounter(msgCounter);
                            continue;
                        }

                        case "keyidx":
                        {
                            Integer keyidx;
                            if (bsonType == BsonType.INT32) {
                                keyidx = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                keyidx = (int)bsonReader.readInt64();
                            } else {
                                String message = LogMessages.concat("Expected int32 or int64 for frame.keyidx. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setKeyidx(keyidx);
                            continue;
                        }

                        // pki codes map as 1 to p256 and 2 to crystals, and any other integer to
                        // unknown; for example 3 becomes unknown.
                        case "pki":
                        {
                            int intPki;
                            if (bsonType == BsonType.INT32) {
                                intPki = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                intPki = (int)bsonReader.readInt64();
                            } else {
                                intPki = 0;
                            }
                            GroupPKI groupPki;
                            if(intPki==1)
                                groupPki = GroupPKI.p256;
                            else if(intPki==2)
                                groupPki = GroupPKI.crystals;
                            else
                                groupPki = GroupPKI.unknown;
                            frame.setPki(groupPki);
                            continue;
                        }
                            
                        // Scheme codes map as 10 to mls10 and 20 to the shared-secret scheme, and
                        // any other integer falls back to mls10; for example 15 becomes mls10.
                        case "scheme":
                        {
                            int intScheme;
                            if (bsonType == BsonType.INT32) {
                                intScheme = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                intScheme = (int)bsonReader.readInt64();
                            } else {
                                intScheme = 0;
                            }
                            ProtocolScheme prScheme;
                            if(intScheme==10)
                                prScheme = ProtocolScheme.mls10;
                            else if(intScheme==20)
                                prScheme = ProtocolScheme.mlsSharedSecret;
                            else
                                prScheme = ProtocolScheme.mls10;
                            frame.setScheme(prScheme);
                            continue;
                        }
                        // version may arrive as int32 or int64, and any other type throws.
                        case "version":
                        {
                            Integer version;
                            if (bsonType == BsonType.INT32) {
                                version = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                version = (int)bsonReader.readInt64();
                            } else {
                                String message = LogMessages.concat("Expected int32 or int64 for frame.version. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            frame.setVersion(version);
                            continue;
                        }
                        case "hasAcked":
                            frame.setHasAcked(bsonReader.readBoolean());
                            continue;
                    }
                }

                bsonReader.skipValue();
            }
        

        // Checked before readEndDocument. A frame lacking groupID, or carrying an empty one,
        // throws GlyphException and leaves the reader inside the document.
        if (Intrinsics.areEqual(frame.getGroupID(), "") || Intrinsics.areEqual(frame.getAccountID(), "") || Intrinsics.areEqual(frame.get_id(), "")) {
           throw new GlyphException("Misformatted MessageFrame", null, 0);
        } else {
            bsonReader.readEndDocument();
            return frame;
        }


    }

    /**
     * Reads a GroupResponse. group is required and must be non-empty, while membership and
     * moneypenny stay null when absent. The registry is checked before reading begins.
     */
    private GroupResponse decodeGroupResponse(BsonReader reader, DecoderContext decoderContext) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codeRegistry not set on GroupResponseCodec");
        } else {
            AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
            bsonReader.readStartDocument();
            BsonType bsonType = reader.readBsonType();
            // Starts as an empty string so that the check after the loop can detect a missing
            // group field.
            String groups = "";
            String membership = null;
            MoneypennyResult moneypenny = null;


                for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
                    String name = bsonReader.readName();

                    if(name != null) {
                        switch (name) {
                            case "group":
                                groups = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(groups, "readString(...)");
                                continue;
                            case "membership":
                                membership = bsonReader.readString();
                                continue;
                            case "moneypenny":
                                // The moneypenny document is decoded by the registry's
                                // MoneypennyResult codec.
                                Object decoded = this.getCodecRegistry().get(MoneypennyResult.class).decode(reader, decoderContext);
                                moneypenny = (MoneypennyResult) decoded;
                                continue;
                        }
                    }
                    bsonReader.skipValue();
                }



                // A missing or empty group raises IOException, which decode passes on unchanged
                // through rethrow.
                if (Intrinsics.areEqual(groups, "")) {
                    throw new IOException("Missing group data in GroupResponse");
                }

                bsonReader.readEndDocument();
                return new GroupResponse(groups, membership, moneypenny);

        }
    }

    /**
     * Reads a Group onto a default-constructed Group (public type, normal submission, p256, mls10)
     * and overwrites each recognized field. Enum fields are mapped from fixed string or integer
     * tables with fallbacks, and no field is required. Unknown fields other than __v are logged
     * and skipped.
     */
    private Group decodeGroup(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        // These constructor defaults survive for any field the document lacks; for example, a
        // document without grouptype decodes as a public group.
        Group groupMsg = new Group("", "", GroupType.pub, GroupSubmissionType.normal, GroupPKI.p256, ProtocolScheme.mls10, false);
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {
                    switch (name) {
                        // __v is skipped without logging, unlike other unknown fields.
                        case "__v":
                            bsonReader.skipValue();
                            continue;
                        case "_id":
                        {
                            String id;
                            if (bsonType == BsonType.OBJECT_ID) {
                                id = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                id = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(id, "readString(...)");
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected string or ObjectId for group _id. Got ", bsonType.name()));
                            }
                            groupMsg.set_id(id);
                            continue;
                        }
                        case "accountID":
                        {
                            String accountID;
                            if (bsonType == BsonType.OBJECT_ID) {
                                accountID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                accountID = bsonReader.readString();
                                Intrinsics.checkNotNullExpressionValue(accountID, "readString(...)");
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected string or ObjectId for accountID. Got ", bsonType.name()));
                            }
                            groupMsg.setAccountID(accountID);
                            continue;
                        }
                        case "groupname":
                        {
                            String groupname = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(groupname, "readString(...)");
                            groupMsg.setGroupname(groupname);
                            continue;
                        }
                        case "grouptype":
                        {
                            // Both long and short names are accepted: public or pub gives pub,
                            // private or pri gives pri, and dm gives dm.
                            String typeName = bsonReader.readString();
                            GroupType groupType = null;
                            if(typeName!=null)
                            {
                                switch (typeName) {
                                    case "public":
                                        groupType = GroupType.pub;
                                        break;
                                    case "private":
                                        groupType = GroupType.pri;
                                        break;
                                    case "dm":
                                        groupType = GroupType.dm;
                                        break;
                                    case "pri":
                                        groupType = GroupType.pri;
                                        break;
                                    case "pub":
                                        groupType = GroupType.pub;
                                        break;
                                }
                            }

                            // Any other name, or a null string, is logged and mapped to unknown
                            // rather than rejected.
                            if (groupType == null) {
                                Logger.getLogger("glyph").info("unknown grouptype: " + typeName);
                                groupType = GroupType.unknown;
                            }

                            groupMsg.setGrouptype(groupType);
                            continue;
                        }
                        case "submissiontype":
                        {
                            // dropbox, normal and broadcast are recognized, with broadcast mapped
                            // to broadcastOnly; anything else gives unknown.
                            String submissionType = bsonReader.readString();
                            GroupSubmissionType subType = GroupSubmissionType.unknown;
                            if (submissionType != null) {
                                switch(submissionType)
                                {
                                    case "dropbox":
                                        subType = GroupSubmissionType.dropbox;
                                        break;
                                    case "normal":
                                        subType = GroupSubmissionType.normal;
                                        break;
                                    case "broadcast":
                                        subType = GroupSubmissionType.broadcastOnly;
                                        break;
                                }
                            }
                            groupMsg.setSubmissiontype(subType);
                            continue;
                        }
                        case "externalPubKey":
                            groupMsg.setExternalPubKey(bsonReader.readString());
                            continue;
                        case "externalPrivKey":
                            groupMsg.setExternalPrivKey(bsonReader.readString());
                            continue;

                        case "protocolScheme":
                        {
                            int schemeValue;
                            if (bsonType == BsonType.INT32) {
                                schemeValue = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                schemeValue = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for protocolScheme. Got ", bsonType.name()));
                            }
                            // 10 selects mls10 and 20 the shared-secret scheme, and any other
                            // integer leaves mls10.
                            ProtocolScheme protocolScheme = ProtocolScheme.mls10;
                            switch (schemeValue) {
                                case 10:
                                    protocolScheme = ProtocolScheme.mls10;
                                    break;
                                case 20:
                                    protocolScheme = ProtocolScheme.mlsSharedSecret;
                                    break;
                            }

                            groupMsg.setProtocolScheme(protocolScheme);
                            continue;
                        }

                        case "groupstate":
                        {
                            int stateValue;
                            if (bsonType == BsonType.INT32) {
                                stateValue = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                stateValue = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for groupstate. Got ", bsonType.name()));
                            }
                            // Codes 1, 20, 30 and 100 select active, frozen, archived and deleted.
                            // Any other integer leaves active, so 50 decodes as active.
                            GroupState state = GroupState.active;
                            switch (stateValue) {
                                case 1:
                                    state = GroupState.active;
                                    break;
                                case 20:
                                    state = GroupState.frozen;
                                    break;
                                case 30:
                                    state = GroupState.archived;
                                    break;
                                case 100:
                                    state = GroupState.deleted;
                                    break;
                            }

                            groupMsg.setGroupstate(state);
                            continue;
                        }

                        case "desc":
                        {
                            String desc = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(desc, "readString(...)");
                            groupMsg.setDesc(desc);
                            continue;
                        }
                        case "userHash":
                            groupMsg.setUserHash(bsonReader.readString());
                            continue;
                        case "archiving":
                            groupMsg.setArchiving(bsonReader.readBoolean());
                            continue;
                        case "outOfSync":
                            groupMsg.setOutOfSync(bsonReader.readBoolean());
                            continue;


                        case "pki":
                        {
                            int pkiValue;
                            if (bsonType == BsonType.INT32) {
                                pkiValue = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                pkiValue = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for pki. Got ", bsonType.name()));
                            }
                            // 1 selects p256 and 2 crystals, and any other integer gives unknown.
                            GroupPKI groupPki = GroupPKI.unknown;
                            switch (pkiValue) {
                                case 1:
                                    groupPki = GroupPKI.p256;
                                    break;
                                case 2:
                                    groupPki = GroupPKI.crystals;
                                    break;
                            }

                            groupMsg.setPki(groupPki);
                            continue;
                        }
                        case "protoVersion":
                        {
                            int protoVersion;
                            if (bsonType == BsonType.INT32) {
                                protoVersion = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                protoVersion = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for protoVersion. Got ", bsonType.name()));
                            }
                            groupMsg.setProtoVersion(protoVersion);
                            continue;
                        }

                        case  "created":

                            // created is read as epoch milliseconds.
                            groupMsg.setCreated(Instant.ofEpochMilli(bsonReader.readDateTime()));

                            continue;

                        case "epoch":
                        {
                            int epoch;
                            if (bsonType == BsonType.INT32) {
                                epoch = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                epoch = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for epoch. Got ", bsonType.name()));
                            }
                            groupMsg.setEpoch(epoch);
                            continue;
                        }
                        case "msgCounter":
                        {
                            int msgCounter;
                            if (bsonType == BsonType.INT32) {
                                msgCounter = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                msgCounter = (int)bsonReader.readInt64();
                            } else {
                                throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for msgCounter. Got ", bsonType.name()));
                            }
                            groupMsg.setMsgCounter(msgCounter);
                            continue;
                        }

                        case "sender_data_secret":
                            groupMsg.setSenderDataSecret(bsonReader.readBinaryData().getData());
                            continue;

                        case "exporter_secret":
                            groupMsg.setExporterSecret(bsonReader.readBinaryData().getData());
                            continue;

                        case "authentication_secret":
                            groupMsg.setAuthenticationSecret(bsonReader.readBinaryData().getData());
                            continue;
                        case "membership_key":
                            groupMsg.setMembershipKey(bsonReader.readBinaryData().getData());
                            continue;
                        case "confirmation_key":
                            groupMsg.setConfirmationKey(bsonReader.readBinaryData().getData());
                            continue;
                        case "next_init_secret":
                            groupMsg.setNextInitSecret(bsonReader.readBinaryData().getData());
                            continue;
                        case "resumption_secrets":
                        {
                            // Each occurrence builds a fresh list and replaces the group's list,
                            // so a repeated field keeps only its last array.
                            Codec resumptionDecoder = this.getCodecRegistry().get(ResumptionSecret.class);
                            ArrayList<ResumptionSecret> resumptionSecrets = new ArrayList<>();
                            bsonReader.readStartArray();

                            while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                ResumptionSecret secret = (ResumptionSecret)resumptionDecoder.decode(reader, decoderContext);
                                Intrinsics.checkNotNull(secret);
                                resumptionSecrets.add(secret);
                            }
                            bsonReader.readEndArray();
                            groupMsg.setResumptionSecrets(resumptionSecrets);
                            continue;
                        }

                        case "data_secrets":
                        {
                            Codec dataSecretDecoder = this.getCodecRegistry().get(DataSecret.class);
                            ArrayList<DataSecret> dataSecrets = new ArrayList<>();
                            bsonReader.readStartArray();

                            while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                DataSecret secret = (DataSecret)dataSecretDecoder.decode(reader, decoderContext);
                                Intrinsics.checkNotNull(secret);
                                dataSecrets.add(secret);
                            }
                            bsonReader.readEndArray();
                            groupMsg.setDataSecrets(dataSecrets);
                            continue;
                        }

                        case "group_keys":
                        {
                            // "group_keys" may be null (the field is left untouched), an array of
                            // binaries, or a single binary blob. The blob is split into keys by
                            // readAllInto.
                            if (bsonType == BsonType.NULL) {
                                bsonReader.readNull();
                            } else if (bsonType == BsonType.ARRAY) {
                                ArrayList<byte[]> keyList = new ArrayList<>();
                                bsonReader.readStartArray();

                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    byte[] key = bsonReader.readBinaryData().getData();
                                    Intrinsics.checkNotNull(key);
                                    keyList.add(key);
                                }
                                bsonReader.readEndArray();
                                groupMsg.setGroupKeys(keyList);
                            } else if (bsonType == BsonType.BINARY) {
                                ArrayList<byte[]> groupKeys = new ArrayList<>();
                                byte[] keyBytes = bsonReader.readBinaryData().getData();
                                // The bytes are copied into a buffer and flipped. For a 40-byte
                                // blob the put leaves the position at 40; the flip resets it to 0
                                // with the limit at 40, so the packed reader sees all 40 bytes
                                // instead of none. Calling flip through Buffer targets the method
                                // that exists on every Java runtime, rather than ByteBuffer's
                                // covariant override added in Java 9.
                                ByteBuffer keyBuffer = ByteBuffer.allocate(keyBytes.length);
                                keyBuffer.put(keyBytes);
                                ((Buffer)keyBuffer).flip();
                                readAllInto(keyBuffer, groupKeys);
                                groupMsg.setGroupKeys(groupKeys);
                            } else {
                                // Any other BSON type is skipped, and the group keeps its existing
                                // keys.
                                bsonReader.skipValue();
                            }
                            continue;
                        }

                        case "treenodes":
                        {
                            Codec treenodeDecoder = this.getCodecRegistry().get(RatchetTreeNode.class);
                            ArrayList<RatchetTreeNode> treenodes = new ArrayList<>();
                            bsonReader.readStartArray();

                            while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                RatchetTreeNode node = (RatchetTreeNode)treenodeDecoder.decode(reader, decoderContext);
                                Intrinsics.checkNotNull(node);
                                treenodes.add(node);
                            }
                            bsonReader.readEndArray();
                            groupMsg.setTreenodes(treenodes);
                            continue;
                        }

                    }
            }

            // Logged once per field, so a document with several unknown fields produces one line
            // for each. A null name prints as null.
            Log.i("GroupCodec", "GroupCodec: unknown property: " + name);
            bsonReader.skipValue();
        }


        bsonReader.readEndDocument();
        return groupMsg;
    }

    /**
     * Reads a RatchetTree onto one built by its no-argument constructor. It handles the same
     * fields as decodeGroup plus welcomed, which sets the joined flag, but skips unknown fields
     * without logging and maps unknown grouptype names to unknown silently. No field is required.
     */
    private RatchetTree decodeRatchetTree(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        RatchetTree tree = new RatchetTree();
        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {
                switch (name) {
                    case "next_init_secret":
                    {
                        byte[] secret = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(secret, "getData(...)");
                        tree.setNextInitSecret(secret);
                        continue;
                    }
                    case "accountID":
                    {
                        String accountID;
                        if (bsonType == BsonType.OBJECT_ID) {
                            accountID = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            accountID = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(accountID, "readString(...)");
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected string or ObjectId for ratchetTree accountID. Got ", bsonType.name()));
                        }
                        tree.setAccountId(accountID);
                        continue;
                    }
                    case "archiving":
                        tree.setArchiving(bsonReader.readBoolean());
                        continue;
                    case "groupname":
                    {
                        String groupname = bsonReader.readString();
                        Intrinsics.checkNotNullExpressionValue(groupname, "readString(...)");
                        tree.groupname = groupname;
                        continue;
                    }
                    case "grouptype":
                    {
                        String typeName = bsonReader.readString();
                        // unknown is the starting value, so an unrecognized or null type name
                        // needs no separate branch.
                        GroupType groupType = GroupType.unknown;
                        if (typeName != null) {
                            switch (typeName) {
                                case "public":
                                    groupType = GroupType.pub;
                                    break;
                                case "private":
                                    groupType = GroupType.pri;
                                    break;
                                case "dm":
                                    groupType = GroupType.dm;
                                    break;
                                case "pri":
                                    groupType = GroupType.pri;
                                    break;
                                case "pub":
                                    groupType = GroupType.pub;
                                    break;
                            }
                        }
                        tree.grouptype = groupType;
                        continue;
                    }
                    case "submissiontype":
                    {
                        String submissionType = bsonReader.readString();
                        GroupSubmissionType subType = GroupSubmissionType.unknown;
                        if (submissionType != null) {
                            switch (submissionType) {
                                case "dropbox":
                                    subType = GroupSubmissionType.dropbox;
                                    break;
                                case "normal":
                                    subType = GroupSubmissionType.normal;
                                    break;
                                case "broadcast":
                                    subType = GroupSubmissionType.broadcastOnly;
                                    break;
                            }
                        }
                        tree.submissiontype = subType;
                        continue;
                    }
                    case "membership_key":
                    {
                        byte[] key = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(key, "getData(...)");
                        tree.setMembershipKey(key);
                        continue;
                    }
                    case "externalPubKey":
                        tree.setExternalPubKey(bsonReader.readString());
                        continue;
                    case "welcomed":
                        // welcomed is the wire name of the joined flag, matching the RatchetTree
                        // encode branch.
                        tree.setJoined(bsonReader.readBoolean());
                        continue;
                    case "userHash":
                        tree.setUserHash(bsonReader.readString());
                        continue;
                    case "authentication_secret":
                    {
                        byte[] secret = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(secret, "getData(...)");
                        tree.setAuthenticationSecret(secret);
                        continue;
                    }
                    case "_id":
                    {
                        String id;
                        if (bsonType == BsonType.OBJECT_ID) {
                            id = bsonReader.readObjectId().toHexString();
                        } else if (bsonType == BsonType.STRING) {
                            id = bsonReader.readString();
                            Intrinsics.checkNotNullExpressionValue(id, "readString(...)");
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected string or ObjectId for ratchetTree _id. Got ", bsonType.name()));
                        }
                        tree.setGroupId(id);
                        continue;
                    }
                    case "pki":
                    {
                        int pkiValue;
                        if (bsonType == BsonType.INT32) {
                            pkiValue = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            pkiValue = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for pki. Got ", bsonType.name()));
                        }
                        GroupPKI groupPki;
                        // 1 selects p256 and 2 crystals, and any other integer gives unknown.
                        if (pkiValue == 1)
                            groupPki = GroupPKI.p256;
                        else if (pkiValue == 2)
                            groupPki = GroupPKI.crystals;
                        else
                            groupPki = GroupPKI.unknown;
                        tree.pki = groupPki;
                        continue;
                    }
                    case "desc":
                    {
                        String desc = bsonReader.readString();
                        Intrinsics.checkNotNullExpressionValue(desc, "readString(...)");
                        tree.setDesc(desc);
                        continue;
                    }
                    case "treenodes":
                    {
                        Codec treenodeDecoder = this.getCodecRegistry().get(RatchetTreeNode.class);
                        ArrayList treenodes = new ArrayList<>();
                        bsonReader.readStartArray();
                        while (reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                            RatchetTreeNode node = (RatchetTreeNode)treenodeDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNull(node);
                            treenodes.add(node);
                        }
                        bsonReader.readEndArray();
                        tree.setTreeNodes(treenodes);
                        continue;
                    }
                    case "sender_data_secret":
                    {
                        byte[] secret = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(secret, "getData(...)");
                        tree.setSenderDataSecret(secret);
                        continue;
                    }
                    case "epoch":
                    {
                        int epoch;
                        if (bsonType == BsonType.INT32) {
                            epoch = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            epoch = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for epoch. Got ", bsonType.name()));
                        }
                        tree.setEpoch(epoch);
                        continue;
                    }
                    case "msgCounter":
                    {
                        int msgCounter;
                        if (bsonType == BsonType.INT32) {
                            msgCounter = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            msgCounter = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for msgCounter. Got ", bsonType.name()));
                        }
                        tree.setMsgCounter(msgCounter);
                        continue;
                    }
                    case "protocolScheme":
                    {
                        int schemeValue;
                        if (bsonType == BsonType.INT32) {
                            schemeValue = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            schemeValue = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for protocolScheme. Got ", bsonType.name()));
                        }
                        ProtocolScheme protocolScheme;
                        // 10 selects mls10 and 20 the shared-secret scheme, and any other integer
                        // falls back to mls10.
                        if (schemeValue == 10)
                            protocolScheme = ProtocolScheme.mls10;
                        else if (schemeValue == 20)
                            protocolScheme = ProtocolScheme.mlsSharedSecret;
                        else
                            protocolScheme = ProtocolScheme.mls10;
                        tree.protocolScheme = protocolScheme;
                        continue;
                    }
                    case "externalPrivKey":
                        tree.setExternalPrivKey(bsonReader.readString());
                        continue;
                    case "exporter_secret":
                    {
                        byte[] secret = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(secret, "getData(...)");
                        tree.setExporterSecret(secret);
                        continue;
                    }
                    case "created":
                    {
                        Instant created = Instant.ofEpochMilli(bsonReader.readDateTime());
                        Intrinsics.checkNotNullExpressionValue(created, "ofEpochMilli(...)");
                        tree.setCreated(created);
                        continue;
                    }
                    case "outOfSync":
                        tree.setOutOfSync(bsonReader.readBoolean());
                        continue;
                    case "protoVersion":
                    {
                        int protoVersion;
                        if (bsonType == BsonType.INT32) {
                            protoVersion = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            protoVersion = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for protoVersion. Got ", bsonType.name()));
                        }
                        tree.setProtoVersion(protoVersion);
                        continue;
                    }
                    case "group_keys":
                    {
                        // The same three forms as in decodeGroup: null leaves the keys untouched,
                        // an array of binaries, or one packed binary unpacked by readAllInto.
                        // Other types are skipped.
                        if (bsonType == BsonType.NULL) {
                            bsonReader.readNull();
                        } else if (bsonType == BsonType.ARRAY) {
                            ArrayList keyList = new ArrayList<>();
                            bsonReader.readStartArray();
                            while (reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                byte[] key = bsonReader.readBinaryData().getData();
                                Intrinsics.checkNotNull(key);
                                keyList.add(key);
                            }
                            bsonReader.readEndArray();
                            tree.setGroupKeys(keyList);
                        } else if (bsonType == BsonType.BINARY) {
                            ArrayList keyList = new ArrayList<>();
                            byte[] keyBytes = bsonReader.readBinaryData().getData();
                            ByteBuffer keyBuffer = ByteBuffer.allocate(keyBytes.length);
                            keyBuffer.put(keyBytes);
                            ((Buffer)keyBuffer).flip();
                            readAllInto(keyBuffer, keyList);
                            tree.setGroupKeys(keyList);
                        } else {
                            bsonReader.skipValue();
                        }
                        continue;
                    }
                    case "data_secrets":
                    {
                        Codec dataSecretDecoder = this.getCodecRegistry().get(DataSecret.class);
                        ArrayList dataSecrets = new ArrayList<>();
                        bsonReader.readStartArray();
                        while (reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                            DataSecret secret = (DataSecret)dataSecretDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNull(secret);
                            dataSecrets.add(secret);
                        }
                        bsonReader.readEndArray();
                        tree.setDataSecrets(dataSecrets);
                        continue;
                    }
                    case "groupstate":
                    {
                        int stateValue;
                        if (bsonType == BsonType.INT32) {
                            stateValue = bsonReader.readInt32();
                        } else if (bsonType == BsonType.INT64) {
                            stateValue = (int)bsonReader.readInt64();
                        } else {
                            throw new BsonInvalidOperationException(LogMessages.concat("Expected int32 or int64 for groupstate. Got ", bsonType.name()));
                        }
                        GroupState state;
                        // 1, 20, 30 and 100 select active, frozen, archived and deleted, and any
                        // other integer, say 7, becomes active.
                        if (stateValue == 1)
                            state = GroupState.active;
                        else if (stateValue == 20)
                            state = GroupState.frozen;
                        else if (stateValue == 30)
                            state = GroupState.archived;
                        else if (stateValue == 100)
                            state = GroupState.deleted;
                        else
                            state = GroupState.active;
                        tree.groupstate = state;
                        continue;
                    }
                    case "confirmation_key":
                    {
                        byte[] key = bsonReader.readBinaryData().getData();
                        Intrinsics.checkNotNullExpressionValue(key, "getData(...)");
                        tree.setConfirmationKey(key);
                        continue;
                    }
                    case "resumption_secrets":
                    {
                        Codec resumptionDecoder = this.getCodecRegistry().get(ResumptionSecret.class);
                        ArrayList resumptionSecrets = new ArrayList<>();
                        bsonReader.readStartArray();
                        while (reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                            ResumptionSecret secret = (ResumptionSecret)resumptionDecoder.decode(reader, decoderContext);
                            Intrinsics.checkNotNull(secret);
                            resumptionSecrets.add(secret);
                        }
                        bsonReader.readEndArray();
                        tree.setResumptionSecrets(resumptionSecrets);
                        continue;
                    }
                }
            }
            bsonReader.skipValue();
        }

        bsonReader.readEndDocument();
        return tree;
    }

    /**
     * Reads an ExternalWelcomeMessage. Each list field may be an array of items or one binary
     * packing a BSON document of items, and private_keys and group_keys may also be null.
     * Resumption and data secrets default to empty lists, while private and group keys stay null
     * unless their field arrives as an array or binary. No field is required.
     */
    private ExternalWelcomeMessage decodeExternalWelcomeMessage(BsonReader reader, DecoderContext decoderContext) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        ArrayList<ResumptionSecret> resumptionSecrets = new ArrayList<ResumptionSecret>();
        ArrayList<DataSecret> dataSecrets = new ArrayList<DataSecret>();
        // Null rather than empty, so the message keeps the encoder's distinction between an
        // omitted list and an empty one.
        ArrayList<TreeKeySecret> privateKeys = null;
        ArrayList<byte[]> groupKeys = null;




        // All three element codecs are fetched before reading starts, so a registry must be set
        // even for a document containing none of these lists.
        Codec resumptionSecretDecoder = this.getCodecRegistry().get(ResumptionSecret.class);
        Codec dataSecretDecoder = this.getCodecRegistry().get(DataSecret.class);
        Codec treekeyDecoderRegistry = this.getCodecRegistry().get(TreeKeySecret.class);


        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        
        String name=null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {

            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    case "resumption_secrets":

                        // Items are appended to a list created up front, so a field repeated in
                        // the document accumulates items from every occurrence.
                        if (bsonType == BsonType.ARRAY) {
                                bsonReader.readStartArray();

                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    ResumptionSecret rs = (ResumptionSecret)resumptionSecretDecoder.decode(reader, decoderContext);
                                    Intrinsics.checkNotNull(rs);
                                    resumptionSecrets.add(rs);
                                }
                                bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                                // Packed form: the bytes hold one BSON document whose values are
                                // resumption-secret documents, decoded in order by decodeAllInto.
                                byte[] decrKeys = bsonReader.readBinaryData().getData();
                                Log.i("mercury", "Binary size: " + decrKeys.length);
                                ByteBuffer keysBuffer = ByteBuffer.allocate(decrKeys.length);
                                keysBuffer.put(decrKeys);
                                ((Buffer)keysBuffer).flip();
                                decodeAllInto(keysBuffer, resumptionSecrets, resumptionSecretDecoder, decoderContext);
                        } else {
                                // Any other type is skipped and leaves the list empty.
                                bsonReader.skipValue();
                        }
                    
                        continue;

                    case "data_secrets":

                        if (bsonType == BsonType.ARRAY) {
                                bsonReader.readStartArray();

                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    DataSecret ds = (DataSecret)dataSecretDecoder.decode(reader, decoderContext);
                                    Intrinsics.checkNotNull(ds);
                                    dataSecrets.add(ds);
                                }
                                bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                                byte[] decrKeys = bsonReader.readBinaryData().getData();
                                Log.i("mercury", "Binary size: " + decrKeys.length);
                                ByteBuffer keysBuffer = ByteBuffer.allocate(decrKeys.length);
                                keysBuffer.put(decrKeys);
                                ((Buffer)keysBuffer).flip();
                                decodeAllInto(keysBuffer, dataSecrets, dataSecretDecoder, decoderContext);
                        } else {
                                bsonReader.skipValue();
                        }
                        continue;
                    case "private_keys":

                        if (bsonType == BsonType.ARRAY) {
                                // A new list is created per occurrence, so a repeated private_keys
                                // field keeps only the last one.
                                privateKeys = new ArrayList<TreeKeySecret>();
                                bsonReader.readStartArray();

                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    TreeKeySecret tks = (TreeKeySecret)treekeyDecoderRegistry.decode(reader, decoderContext);
                                    Intrinsics.checkNotNull(tks);
                                    privateKeys.add(tks);
                                }
                                bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                                privateKeys = new ArrayList<TreeKeySecret>();
                                byte[] decrKeys = bsonReader.readBinaryData().getData();
                                Log.i("glyph", "Binary size: " + decrKeys.length);
                                ByteBuffer keysBuffer = ByteBuffer.allocate(decrKeys.length);
                                keysBuffer.put(decrKeys);
                                ((Buffer)keysBuffer).flip();
                                decodeAllInto(keysBuffer, privateKeys, treekeyDecoderRegistry, decoderContext);
                        } else if (bsonType == BsonType.NULL) {
                                // An explicit null is consumed and leaves privateKeys as it was,
                                // null unless an earlier occurrence set it.
                                bsonReader.readNull();
                        } else {
                                bsonReader.skipValue();
                        }
                        continue;
                    case "group_keys":

                        if (bsonType == BsonType.ARRAY) {
                                groupKeys = new ArrayList<byte[]>();
                                bsonReader.readStartArray();

                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    byte[] key = bsonReader.readBinaryData().getData();
                                    Intrinsics.checkNotNull(key);
                                    groupKeys.add(key);
                                }
                                bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                                // Packed group keys are raw binaries, so readAllInto is used
                                // instead of an element codec.
                                groupKeys = new ArrayList<byte[]>();
                                byte[] decrKeys = bsonReader.readBinaryData().getData();
                                Log.i("glyph", "Binary size: " + decrKeys.length);
                                ByteBuffer keysBuffer = ByteBuffer.allocate(decrKeys.length);
                                keysBuffer.put(decrKeys);
                                ((Buffer)keysBuffer).flip();
                                readAllInto(keysBuffer, groupKeys);
                        } else if (bsonType == BsonType.NULL) {
                                bsonReader.readNull();
                        } else {
                                bsonReader.skipValue();
                        }
                        continue;

                }

            }

            bsonReader.skipValue();
        }

        // The document end is consumed before building, and the constructor receives the lists
        // exactly as collected.
        bsonReader.readEndDocument();
        return new ExternalWelcomeMessage(resumptionSecrets, dataSecrets, privateKeys, groupKeys);
    }

    /**
     * Reads a ChallengeResponse. challenge, rp and token are required and their absence raises
     * GlyphException, while auths defaults to an empty list. The registry is checked before
     * reading starts, and the AuthOption codec is fetched up front.
     */
    private ChallengeResponse decodeChallengeResponse(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");


        byte[] challenge=null;
        ArrayList<AuthOption> auths = new ArrayList<AuthOption>();
        RelyingParty rp=null;
        String token=null;


        if (this.getCodecRegistry() == null) {
            throw new CodecConfigurationException("codecRegistry not set on ChallengeResponseCodec");
        }

        Codec authDecoder = this.getCodecRegistry().get(AuthOption.class);



        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();
        String name=null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {

            name = bsonReader.readName();
            if (name != null) {

                switch (name) {
                    
                    case "challenge":
                        challenge = bsonReader.readBinaryData().getData();
                        continue;
                    case "token":
                        token = bsonReader.readString();
                        continue;
                    case "rp":

                            // rp is decoded by the registry's RelyingParty codec, although the
                            // encoder writes it inline with just name and id.
                            Object auth = this.getCodecRegistry().get(RelyingParty.class).decode(reader, decoderContext);

                            rp = (RelyingParty)auth;

                        continue;

                    case "auths":

                        // auths accepts an array of AuthOption documents or one packed binary
                        // whose values are AuthOption documents. Both forms append to the same
                        // list, and other types are skipped.
                        if (bsonType == BsonType.ARRAY) {
                                bsonReader.readStartArray();
                                while(reader.readBsonType() != BsonType.END_OF_DOCUMENT) {
                                    AuthOption ar = (AuthOption)authDecoder.decode(reader, decoderContext);
                                    Intrinsics.checkNotNull(ar);
                                    auths.add(ar);
                                }
                                bsonReader.readEndArray();
                        } else if (bsonType == BsonType.BINARY) {
                                byte[] authBytes = bsonReader.readBinaryData().getData();
                                Log.i("glyph", "Binary size: " + authBytes.length);
                                ByteBuffer authBinaryBuffer = ByteBuffer.allocate(authBytes.length);
                                authBinaryBuffer.put(authBytes);
                                ((Buffer)authBinaryBuffer).flip();

                                decodeAllInto(authBinaryBuffer, auths, authDecoder, decoderContext);
                        } else {
                                bsonReader.skipValue();
                        }
                        continue;
                         
                }

            }

            bsonReader.skipValue();
        }



        // The check runs before readEndDocument, so a failed decode leaves the reader inside the
        // document.
        if (challenge != null && rp!=null && token!=null) {

            bsonReader.readEndDocument();
            return new ChallengeResponse(challenge, auths, rp, token);
        } else {
           throw new GlyphException("Misformatted ChallengeResponse", null, 0);
        }
    }

    /**
     * Reads a content message into MessageData. _id, groupID, userID, msgtype, created, content
     * and contenttype are required, and GlyphException is thrown when any is missing. Identifier
     * fields take an ObjectId (as hex) or a string; optional fields keep null or false defaults;
     * unknown fields are skipped.
     */
    private MessageData decodeContentMessage(BsonReader reader, DecoderContext decoderContext) throws GlyphException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        Intrinsics.checkNotNullParameter(decoderContext, "decoderContext");
        ContentType contenttype = null;
        String contentString = null;

        String frameID = null;
        String lastEditor = null;
        // These two default to false instead of null, so a document without isUnread or isMention
        // still sets false on the message, even though encode omits those fields when the
        // properties are null.
        Boolean isUnread = false;
        Boolean isMention = false;
        Instant sent = null;
        Instant lastReply = null;
        Integer replyCount = null;
        ArrayList<String> replyUsers = null;

        String keyString = null;
        String groupID = null;
        String userID = null;
        String threadID = null;
        MessageType msgtype = null;
        Instant createdAt = null;
        String accountID = null;


        AbstractBsonReader bsonReader = (AbstractBsonReader) reader;
        bsonReader.readStartDocument();
        BsonType bsonType = reader.readBsonType();

        String name = null;

        for(; bsonType != BsonType.END_OF_DOCUMENT; bsonType = reader.readBsonType()) {
            name = bsonReader.readName();
            if (name != null) {

                    String text;
                    switch (name) {
                        case "_id":

                            // The message key accepts an ObjectId, converted to hex, or a string;
                            // any other type throws with the type's name.
                            if (bsonType == BsonType.OBJECT_ID) {
                                keyString = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                keyString = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message _id. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;



                        case  "sent":
                            // Epoch milliseconds. The boxing through Number leaves the value
                            // unchanged.
                            sent = Instant.ofEpochMilli(((Number)bsonReader.readDateTime()).longValue());

                            continue;

                        case  "isMention":
                            isMention = bsonReader.readBoolean();

                            continue;

                        case  "isUnread":
                            isUnread = bsonReader.readBoolean();

                            continue;

                        case  "sanitizedContent":
                            // sanitizedContent is the wire name for the last editor, mirroring
                            // encode.
                            lastEditor = bsonReader.readString();

                            continue;

                        case  "msgtype":
                            text = bsonReader.readString();
                            MessageType messageType;
                            if (text != null) {
                                // The tag strings ctrl, react, readg, content, remmsg and remrpy
                                // map to their message types, and any other string, or null, gives
                                // unknown. A present msgtype field therefore always passes the
                                // required check; only a missing one fails it.
                                switch(text) {
                                    case "ctrl":
                                        messageType = MessageType.ctrl;
                                        break;
                                    case "react":
                                        messageType = MessageType.reaction;
                                        break;
                                    case "readg":
                                        messageType = MessageType.read;
                                        break;
                                    case "content":
                                        messageType = MessageType.content;
                                        break;
                                    case "remmsg":
                                        messageType = MessageType.removeMessage;
                                        break;
                                    case "remrpy":
                                        messageType = MessageType.removeReply;
                                        break;
                                    default:
                                        messageType = MessageType.unknown;
                                }
                            } else {
                                messageType = MessageType.unknown;
                            }

                            msgtype = messageType;

                            continue;

                        case  "created":
                            createdAt = Instant.ofEpochMilli(((Number)bsonReader.readDateTime()).longValue());

                            continue;

                        case  "lastReply":
                            lastReply = Instant.ofEpochMilli(((Number)bsonReader.readDateTime()).longValue());

                            continue;

                        case  "replyCount":
                            // replyCount may be int32 or int64, and an int64 is narrowed to int.
                            if (bsonType == BsonType.INT32) {
                                replyCount = bsonReader.readInt32();
                            } else if (bsonType == BsonType.INT64) {
                                replyCount = (int)bsonReader.readInt64();
                            } else {
                                String message = LogMessages.concat("Expected int32 or int64 for content message replyCount. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }

                            continue;

                        case  "groupID":
                            if (bsonType == BsonType.OBJECT_ID) {
                                groupID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                groupID = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message groupID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;

                        case  "userID":
                            if (bsonType == BsonType.OBJECT_ID) {
                                userID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                userID = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message userID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;
                            
                        case  "accountID":
                            if (bsonType == BsonType.OBJECT_ID) {
                                accountID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                accountID = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message accountID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;

                        case  "frameID":
                            if (bsonType == BsonType.OBJECT_ID) {
                                frameID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                frameID = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message frameID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;

                        case  "threadID":
                            if (bsonType == BsonType.OBJECT_ID) {
                                threadID = bsonReader.readObjectId().toHexString();
                            } else if (bsonType == BsonType.STRING) {
                                threadID = bsonReader.readString();
                            } else {
                                String message = LogMessages.concat("Expected string or ObjectId for content message threadID. Got ", bsonType.name());
                                throw new BsonInvalidOperationException(message);
                            }
                            continue;
                            
                        case "replyUsers":
                            // A new list replaces any earlier one, so a repeated replyUsers field
                            // keeps only its last array.
                            replyUsers = new ArrayList<String>();
                            

                            bsonReader.readStartArray();

                            for(BsonType itemType = reader.readBsonType(); itemType != BsonType.END_OF_DOCUMENT; itemType = reader.readBsonType()) {
                                String replyUserID = null;
                                // ObjectIds become hex strings and strings are kept as they are.
                                if (itemType == BsonType.OBJECT_ID) {
                                        replyUserID = bsonReader.readObjectId().toHexString();
                                        
                                        replyUsers.add(replyUserID);
                                } else if (itemType == BsonType.STRING) {
                                        replyUserID = bsonReader.readString();
                                        Intrinsics.checkNotNullExpressionValue(replyUserID, "readString(...)");
                                        replyUsers.add(replyUserID);
                                } else {
                                        // Unlike the identifier fields, an unexpected element type
                                        // here is only printed and skipped, so the rest of the
                                        // list still decodes.
                                        String message = "Unexpected type for userID in replyUsers: " + itemType;
                                        System.out.println(message);
                                        bsonReader.skipValue();
                                }
                            }
                            bsonReader.readEndArray();

                            continue;  
                        case "contenttype":

                            text = bsonReader.readString();

                            // text/plain, text/markdown and text/html map to plain, markdown and
                            // html, and anything else, for example text/csv, gives unknown. As
                            // with msgtype, a present field always satisfies the required check.
                            ContentType ct = ContentType.unknown;
                            if(text!=null)
                            {
                                switch(text)
                                {
                                    case "text/plain":
                                        ct = ContentType.plain;
                                        break;
                                    case "text/markdown":
                                        ct = ContentType.markdown;
                                        break;
                                    case "text/html":
                                        ct = ContentType.html;
                                        break;
                                }
 
                            }

                            contenttype = ct;

                            continue;
                        case "content":
                            contentString = bsonReader.readString();
                      
                            continue;

                    }

            }

            bsonReader.skipValue();
        }

        // Unlike the other readers, the end of the document is consumed before validation, so the
        // reader has left the document even when GlyphException follows.
        bsonReader.readEndDocument();

        // accountID is not part of this check and may reach the constructor as null.
        if (keyString == null || groupID==null || userID == null || msgtype == null || createdAt == null || contentString == null ||
            contenttype == null) {
           throw new GlyphException("Misformatted content message", null, 0);
        } else {
            // A missing thread ID becomes an empty string, so the constructor never receives null
            // for it.
            if(threadID==null)
                threadID="";
            MessageData cm = new MessageData(keyString, accountID, groupID, threadID, userID,
                                                    msgtype, createdAt, contentString, contenttype);
            // Each optional wire value returns to the property encode took it from: frameID to
            // draft, sanitizedContent to last editor, isUnread to read, isMention to pinned, sent
            // to edited-at, lastReply to deleted-at, replyCount to sequence and replyUsers to
            // mentions. Absent fields pass null here, except the two flags, which pass false.
            cm.setDraft(frameID);
            cm.setLastEditor(lastEditor);
            cm.setRead(isUnread);
            cm.setPinned(isMention);
            cm.setEditedAt(sent);
            cm.setDeletedAt(lastReply);
            cm.setSequence(replyCount);
            cm.setMentions(replyUsers);
            return cm;
        }
    }

}
