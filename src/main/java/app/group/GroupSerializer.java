/*
 * Converts RatchetTree group records to and from a structured encoding of 30 named elements,
 * ranging from the group's identity, type and state to its protocol secrets, key lists, tree nodes
 * and member set. The static block registers the element names in index order, and
 * childSerializers, deserialize and serialize all use the same indexes 0 to 29, so all three must
 * stay in step with that order and with RatchetTree.serializers. Reading records each index it
 * sees in a bitmask and gives every absent element a fixed default. Writing skips an element whose
 * value equals that default unless output.h(descriptor) is true.
 */
package app.group;

import io.galrano.models.GroupPKI;
import io.galrano.models.GroupState;
import io.galrano.models.GroupSubmissionType;
import io.galrano.models.GroupType;
import io.galrano.models.ProtocolScheme;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no instance fields, so the one INSTANCE built in the static initializer can be shared by
 * every caller, GroupCompanion.serializer included.
 */
public final class GroupSerializer implements b5.z_2 {
    public static final GroupSerializer INSTANCE;
    /**
     * Built once with all thirty element names; getDescriptor, deserialize and serialize all use
     * this same object.
     */
    public static final b5.P_2 DESCRIPTOR;

    static {
        GroupSerializer groupSerializer = new GroupSerializer();
        INSTANCE = groupSerializer;
        // The count 30 matches the thirty k calls below. The order of those calls fixes each
        // element's index, from _id at 0 to isWelcomed at 29.
        b5.P_2 descriptor = new b5.P_2("io.galrano.services.RatchetTree", groupSerializer, 30);
        // Every name is registered with true, and deserialize has a default for every element.
        // Wire names are used as written: _id fills groupId, while accountID and treenodes differ
        // only in letter case from the accountId and treeNodes fields they fill.
        descriptor.k("_id", true);
        descriptor.k("accountID", true);
        descriptor.k("groupname", true);
        descriptor.k("grouptype", true);
        descriptor.k("submissiontype", true);
        descriptor.k("groupstate", true);
        descriptor.k("desc", true);
        descriptor.k("archiving", true);
        descriptor.k("pki", true);
        descriptor.k("protocolScheme", true);
        descriptor.k("protoVersion", true);
        descriptor.k("userHash", true);
        descriptor.k("created", true);
        descriptor.k("epoch", true);
        descriptor.k("msgCounter", true);
        descriptor.k("senderDataSecret", true);
        descriptor.k("exporterSecret", true);
        descriptor.k("authenticationSecret", true);
        descriptor.k("confirmationKey", true);
        descriptor.k("membershipKey", true);
        descriptor.k("nextInitSecret", true);
        descriptor.k("resumptionSecrets", true);
        descriptor.k("dataSecrets", true);
        descriptor.k("groupKeys", true);
        descriptor.k("externalPubKey", true);
        descriptor.k("externalPrivKey", true);
        descriptor.k("treenodes", true);
        descriptor.k("outOfSync", true);
        descriptor.k("userSet", true);
        descriptor.k("isWelcomed", true);
        DESCRIPTOR = descriptor;
    }

    /**
     * Returns one serializer per element index, in registration order. Enum, Instant and
     * collection elements reuse the entry at the same index of RatchetTree.serializers, and
     * strings, booleans, ints and byte arrays use shared serializers. The five elements that
     * deserialize reads with h (userHash, groupKeys, externalPubKey, externalPrivKey and userSet)
     * first pass through s1.k_2.d0.
     */
    @Override
    public final Y4.b_2[] childSerializers() {
        // This array is also read by deserialize and serialize at indexes 3, 4, 5, 8, 9, 12, 21,
        // 22, 23, 26 and 28, so its positions must line up with the element indexes.
        Y4.b_2[] fieldSerializers = RatchetTree.serializers;
        b5.c0_2 stringSerializer = b5.c0_2.a;
        Y4.b_2 typeSerializer = fieldSerializers[3];
        Y4.b_2 submissionTypeSerializer = fieldSerializers[4];
        Y4.b_2 stateSerializer = fieldSerializers[5];
        Y4.b_2 pkiSerializer = fieldSerializers[8];
        Y4.b_2 schemeSerializer = fieldSerializers[9];
        Y4.b_2 userHashSerializer = s1.k_2.d0(stringSerializer);
        Y4.b_2 createdSerializer = fieldSerializers[12];
        Y4.b_2 resumptionSecretsSerializer = fieldSerializers[21];
        Y4.b_2 dataSecretsSerializer = fieldSerializers[22];
        Y4.b_2 groupKeysSerializer = s1.k_2.d0(fieldSerializers[23]);
        Y4.b_2 externalPubKeySerializer = s1.k_2.d0(stringSerializer);
        Y4.b_2 externalPrivKeySerializer = s1.k_2.d0(stringSerializer);
        Y4.b_2 treeNodesSerializer = fieldSerializers[26];
        Y4.b_2 userSetSerializer = s1.k_2.d0(fieldSerializers[28]);
        // Slot i serves element i. For example, slots 10, 13 and 14 (protoVersion, epoch,
        // msgCounter) share the int serializer, and slots 7, 27 and 29 share the boolean one.
        Y4.b_2[] serializers = new Y4.b_2[30];
        serializers[0] = stringSerializer;
        serializers[1] = stringSerializer;
        serializers[2] = stringSerializer;
        serializers[3] = typeSerializer;
        serializers[4] = submissionTypeSerializer;
        serializers[5] = stateSerializer;
        serializers[6] = stringSerializer;
        b5.e_2 booleanSerializer = b5.e_2.a;
        serializers[7] = booleanSerializer;
        serializers[8] = pkiSerializer;
        serializers[9] = schemeSerializer;
        b5.E_2 intSerializer = b5.E_2.a;
        serializers[10] = intSerializer;
        serializers[11] = userHashSerializer;
        serializers[12] = createdSerializer;
        serializers[13] = intSerializer;
        serializers[14] = intSerializer;
        // One byte-array serializer covers all six secret and key slots, 15 through 20.
        b5.g_2 byteArraySerializer = b5.g_2.c;
        serializers[15] = byteArraySerializer;
        serializers[16] = byteArraySerializer;
        serializers[17] = byteArraySerializer;
        serializers[18] = byteArraySerializer;
        serializers[19] = byteArraySerializer;
        serializers[20] = byteArraySerializer;
        serializers[21] = resumptionSecretsSerializer;
        serializers[22] = dataSecretsSerializer;
        serializers[23] = groupKeysSerializer;
        serializers[24] = externalPubKeySerializer;
        serializers[25] = externalPrivKeySerializer;
        serializers[26] = treeNodesSerializer;
        serializers[27] = booleanSerializer;
        serializers[28] = userSetSerializer;
        serializers[29] = booleanSerializer;
        return serializers;
    }

    /**
     * Reads elements in whatever order the input gives them, keeping each value in a local and
     * setting its bit in seen, until index -1 ends the loop. It then builds a RatchetTree and
     * copies every value in, replacing each element whose bit is clear with its default. An index
     * outside -1 to 29 throws. If an element appears twice, the later value wins and its bit
     * simply stays set.
     */
    @Override
    public final Object deserialize(a5.b_2 decoder) {
        l1.b_2.s(decoder, "decoder");
        b5.P_2 descriptor = DESCRIPTOR;
        s5.j_2 structuredDecoder = (s5.j_2) decoder;
        // Every element read goes through this reader, which is closed with H once the loop ends.
        s5.j_2 reader = structuredDecoder.y(descriptor);
        Y4.b_2[] fieldSerializers = RatchetTree.serializers;
        boolean reading = true;
        // one bit per element index that was present in the input
        int seen = 0;
        // These starting values are placeholders; after the loop, seen decides whether each is
        // kept or replaced by a default.
        String groupId = null;
        String accountId = null;
        String groupname = null;
        GroupType grouptype = null;
        GroupSubmissionType submissiontype = null;
        GroupState groupstate = null;
        String desc = null;
        boolean archiving = false;
        GroupPKI pki = null;
        ProtocolScheme protocolScheme = null;
        int protoVersion = 0;
        String userHash = null;
        Instant created = null;
        int epoch = 0;
        int msgCounter = 0;
        byte[] senderDataSecret = null;
        byte[] exporterSecret = null;
        byte[] authenticationSecret = null;
        byte[] confirmationKey = null;
        byte[] membershipKey = null;
        byte[] nextInitSecret = null;
        List resumptionSecrets = null;
        List dataSecrets = null;
        List groupKeys = null;
        String externalPubKey = null;
        String externalPrivKey = null;
        List treeNodes = null;
        boolean outOfSync = false;
        Set userSet = null;
        boolean isWelcomed = false;
        while (reading) {
            // An index of -1 ends the loop, 0 to 29 select an element, and any other index reaches
            // the default case.
            int index = reader.C(descriptor);
            switch (index) {
                case -1:
                    reading = false;
                    
                    break;
                case 0:
                    groupId = reader.a();
                    seen |= 1;
                    
                    break;
                case 1:
                    accountId = reader.a();
                    seen |= 2;
                    
                    break;
                case 2:
                    groupname = reader.a();
                    // Element n sets bit 1 shl n: groupname at index 2 sets 4, protoVersion at 10
                    // sets 1024, and isWelcomed at 29 sets 536870912. Input holding only groupname
                    // and epoch leaves seen at 4 | 8192 = 8196, so every other element takes its
                    // default.
                    seen |= 4;
                    
                    break;
                case 3:
                    // Enum and Instant elements are read with i and the entry at the same index of
                    // RatchetTree.serializers, and the result is cast to the field's type.
                    grouptype = (GroupType) reader.i(descriptor, fieldSerializers[3]);
                    seen |= 8;
                    
                    break;
                case 4:
                    submissiontype = (GroupSubmissionType) reader.i(descriptor, fieldSerializers[4]);
                    seen |= 16;
                    
                    break;
                case 5:
                    groupstate = (GroupState) reader.i(descriptor, fieldSerializers[5]);
                    seen |= 32;
                    
                    break;
                case 6:
                    desc = reader.a();
                    seen |= 64;
                    
                    break;
                case 7:
                    // Boolean elements (archiving, outOfSync, isWelcomed) are read with z, and int
                    // elements (protoVersion, epoch, msgCounter) with E.
                    archiving = reader.z();
                    seen |= 128;
                    
                    break;
                case 8:
                    pki = (GroupPKI) reader.i(descriptor, fieldSerializers[8]);
                    seen |= 256;
                    
                    break;
                case 9:
                    protocolScheme = (ProtocolScheme) reader.i(descriptor, fieldSerializers[9]);
                    seen |= 512;
                    
                    break;
                case 10:
                    protoVersion = reader.E();
                    seen |= 1024;
                    
                    break;
                case 11:
                    // userHash, groupKeys, externalPubKey, externalPrivKey and userSet are read
                    // with h rather than i. These are the same five elements that childSerializers
                    // wraps with s1.k_2.d0, and each defaults to null when absent.
                    userHash = (String) reader.h(descriptor, b5.c0_2.a);
                    seen |= 2048;
                    
                    break;
                case 12:
                    created = (Instant) reader.i(descriptor, fieldSerializers[12]);
                    seen |= 4096;
                    
                    break;
                case 13:
                    epoch = reader.E();
                    seen |= 8192;
                    
                    break;
                case 14:
                    msgCounter = reader.E();
                    seen |= 16384;
                    
                    break;
                case 15:
                    // All six byte-array elements, 15 to 20, use b5.g_2.c, which is the serializer
                    // childSerializers lists for those slots.
                    senderDataSecret = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 32768;
                    
                    break;
                case 16:
                    exporterSecret = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 65536;
                    
                    break;
                case 17:
                    authenticationSecret = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 131072;
                    
                    break;
                case 18:
                    confirmationKey = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 262144;
                    
                    break;
                case 19:
                    membershipKey = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 524288;
                    
                    break;
                case 20:
                    nextInitSecret = (byte[]) reader.i(descriptor, b5.g_2.c);
                    seen |= 1048576;
                    
                    break;
                case 21:
                    resumptionSecrets = (List) reader.i(descriptor, fieldSerializers[21]);
                    seen |= 2097152;
                    
                    break;
                case 22:
                    dataSecrets = (List) reader.i(descriptor, fieldSerializers[22]);
                    seen |= 4194304;
                    
                    break;
                case 23:
                    groupKeys = (List) reader.h(descriptor, fieldSerializers[23]);
                    seen |= 8388608;
                    
                    break;
                case 24:
                    externalPubKey = (String) reader.h(descriptor, b5.c0_2.a);
                    seen |= 16777216;
                    
                    break;
                case 25:
                    externalPrivKey = (String) reader.h(descriptor, b5.c0_2.a);
                    seen |= 33554432;
                    
                    break;
                case 26:
                    treeNodes = (List) reader.i(descriptor, fieldSerializers[26]);
                    seen |= 67108864;
                    
                    break;
                case 27:
                    outOfSync = reader.z();
                    seen |= 134217728;
                    
                    break;
                case 28:
                    userSet = (Set) reader.h(descriptor, fieldSerializers[28]);
                    seen |= 268435456;
                    
                    break;
                case 29:
                    isWelcomed = reader.z();
                    seen |= 536870912;
                    
                    break;
                default:
                    // The thrown Y4.c_2 is given the unrecognised index.
                    throw new Y4.c_2(index);
            }
        }
        // Reached only after the -1 index, so the RatchetTree is built once the reader has been
        // closed.
        reader.H(descriptor);
        // Every one of the thirty fields is assigned below, so no field keeps the value set by the
        // RatchetTree(0) constructor.
        RatchetTree ratchetTree = new RatchetTree(0);
        // Defaults for absent elements are: empty strings; GroupType.unknown,
        // GroupSubmissionType.normal, GroupState.active, GroupPKI.p256 and ProtocolScheme.mls10;
        // zero for ints; false for booleans; empty byte arrays; new empty lists; and null for
        // userHash, groupKeys, the two external keys and userSet.
        if ((seen & 1) == 0) {
            groupId = "";
        }
        ratchetTree.groupId = groupId;
        if ((seen & 2) == 0) {
            accountId = "";
        }
        ratchetTree.accountId = accountId;
        if ((seen & 4) == 0) {
            groupname = "";
        }
        ratchetTree.groupname = groupname;
        if ((seen & 8) == 0) {
            grouptype = GroupType.unknown;
        }
        ratchetTree.grouptype = grouptype;
        if ((seen & 16) == 0) {
            submissiontype = GroupSubmissionType.normal;
        }
        ratchetTree.submissiontype = submissiontype;
        if ((seen & 32) == 0) {
            groupstate = GroupState.active;
        }
        ratchetTree.groupstate = groupstate;
        if ((seen & 64) == 0) {
            desc = "";
        }
        ratchetTree.desc = desc;
        if ((seen & 128) == 0) {
            archiving = false;
        }
        ratchetTree.archiving = archiving;
        if ((seen & 256) == 0) {
            pki = GroupPKI.p256;
        }
        ratchetTree.pki = pki;
        if ((seen & 512) == 0) {
            protocolScheme = ProtocolScheme.mls10;
        }
        ratchetTree.protocolScheme = protocolScheme;
        if ((seen & 1024) == 0) {
            protoVersion = 0;
        }
        ratchetTree.protoVersion = protoVersion;
        if ((seen & 2048) == 0) {
            userHash = null;
        }
        ratchetTree.userHash = userHash;
        // created is the only default that is not a constant. An absent element takes
        // Instant.now() at decoding time, so decoding the same input twice gives two different
        // timestamps.
        if ((seen & 4096) == 0) {
            Instant now = Instant.now();
            l1.b_2.r(now, "now(...)");
            created = now;
        }
        ratchetTree.created = created;
        if ((seen & 8192) == 0) {
            epoch = 0;
        }
        ratchetTree.epoch = epoch;
        if ((seen & 16384) == 0) {
            msgCounter = 0;
        }
        ratchetTree.msgCounter = msgCounter;
        // Each absent byte array and list is a fresh object made here, so records decoded
        // separately never share a default array or list.
        if ((32768 & seen) == 0) {
            senderDataSecret = new byte[0];
        }
        ratchetTree.senderDataSecret = senderDataSecret;
        if ((65536 & seen) == 0) {
            exporterSecret = new byte[0];
        }
        ratchetTree.exporterSecret = exporterSecret;
        if ((131072 & seen) == 0) {
            authenticationSecret = new byte[0];
        }
        ratchetTree.authenticationSecret = authenticationSecret;
        if ((262144 & seen) == 0) {
            confirmationKey = new byte[0];
        }
        ratchetTree.confirmationKey = confirmationKey;
        if ((524288 & seen) == 0) {
            membershipKey = new byte[0];
        }
        ratchetTree.membershipKey = membershipKey;
        if ((1048576 & seen) == 0) {
            nextInitSecret = new byte[0];
        }
        ratchetTree.nextInitSecret = nextInitSecret;
        if ((2097152 & seen) == 0) {
            resumptionSecrets = new ArrayList();
        }
        ratchetTree.resumptionSecrets = resumptionSecrets;
        if ((4194304 & seen) == 0) {
            dataSecrets = new ArrayList();
        }
        ratchetTree.dataSecrets = dataSecrets;
        // groupKeys, externalPubKey, externalPrivKey and userSet default to null. Serialize skips
        // each of them when null, so a null value written out reads back as null.
        if ((8388608 & seen) == 0) {
            groupKeys = null;
        }
        ratchetTree.groupKeys = groupKeys;
        if ((16777216 & seen) == 0) {
            externalPubKey = null;
        }
        ratchetTree.externalPubKey = externalPubKey;
        if ((33554432 & seen) == 0) {
            externalPrivKey = null;
        }
        ratchetTree.externalPrivKey = externalPrivKey;
        if ((67108864 & seen) == 0) {
            treeNodes = new ArrayList();
        }
        ratchetTree.treeNodes = treeNodes;
        if ((134217728 & seen) == 0) {
            outOfSync = false;
        }
        ratchetTree.outOfSync = outOfSync;
        if ((268435456 & seen) == 0) {
            userSet = null;
        }
        ratchetTree.userSet = userSet;
        if ((seen & 536870912) == 0) {
            isWelcomed = false;
        }
        ratchetTree.isWelcomed = isWelcomed;
        return ratchetTree;
    }

    /**
     * Returns the same static descriptor that deserialize and serialize use, so its element order
     * is the one they follow.
     */
    @Override
    public final Z4.g_2 getDescriptor() {
        return DESCRIPTOR;
    }

    /**
     * Writes elements in index order through output and closes it with o at the end. An element is
     * written when output.h(descriptor) is true or its value differs from the default deserialize
     * would give. So, with h false, a record whose groupstate is GroupState.active and whose
     * protoVersion is 0 writes neither element, and reading the result back restores both from
     * defaults.
     */
    @Override
    public final void serialize(a5.c_2 encoder, Object value) {
        RatchetTree ratchetTree = (RatchetTree) value;
        l1.b_2.s(encoder, "encoder");
        l1.b_2.s(ratchetTree, "value");
        b5.P_2 descriptor = DESCRIPTOR;
        a5.a_2 output = encoder.c(descriptor);
        GroupCompanion companion = RatchetTree.Companion;
        // A string element is written with A unless h is false and l1.b_2.h finds it equal to the
        // empty string.
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.groupId, "")) {
            ((g2.b_2) output).A(descriptor, 0, ratchetTree.groupId);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.accountId, "")) {
            ((g2.b_2) output).A(descriptor, 1, ratchetTree.accountId);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.groupname, "")) {
            ((g2.b_2) output).A(descriptor, 2, ratchetTree.groupname);
        }
        // Enum elements are compared by identity with their default constant, then written with z
        // and the serializer at the same index of RatchetTree.serializers.
        if (output.h(descriptor) || ratchetTree.grouptype != GroupType.unknown) {
            Y4.b_2 typeSerializer = RatchetTree.serializers[3];
            GroupType groupType = ratchetTree.grouptype;
            ((g2.b_2) output).z(descriptor, 3, typeSerializer, groupType);
        }
        if (output.h(descriptor) || ratchetTree.submissiontype != GroupSubmissionType.normal) {
            Y4.b_2 submissionTypeSerializer = RatchetTree.serializers[4];
            GroupSubmissionType groupSubmissionType = ratchetTree.submissiontype;
            ((g2.b_2) output).z(descriptor, 4, submissionTypeSerializer, groupSubmissionType);
        }
        if (output.h(descriptor) || ratchetTree.groupstate != GroupState.active) {
            Y4.b_2 stateSerializer = RatchetTree.serializers[5];
            GroupState groupState = ratchetTree.groupstate;
            ((g2.b_2) output).z(descriptor, 5, stateSerializer, groupState);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.desc, "")) {
            ((g2.b_2) output).A(descriptor, 6, ratchetTree.desc);
        }
        if (output.h(descriptor) || ratchetTree.archiving) {
            ((g2.b_2) output).t(descriptor, 7, ratchetTree.archiving);
        }
        if (output.h(descriptor) || ratchetTree.pki != GroupPKI.p256) {
            Y4.b_2 pkiSerializer = RatchetTree.serializers[8];
            GroupPKI groupPKI = ratchetTree.pki;
            ((g2.b_2) output).z(descriptor, 8, pkiSerializer, groupPKI);
        }
        if (output.h(descriptor) || ratchetTree.protocolScheme != ProtocolScheme.mls10) {
            Y4.b_2 schemeSerializer = RatchetTree.serializers[9];
            ProtocolScheme protocolScheme = ratchetTree.protocolScheme;
            ((g2.b_2) output).z(descriptor, 9, schemeSerializer, protocolScheme);
        }
        // Int elements go through w, whose arguments are the index, the value and then the
        // descriptor, unlike the other write calls.
        if (output.h(descriptor) || ratchetTree.protoVersion != 0) {
            ((g2.b_2) output).w(10, ratchetTree.protoVersion, descriptor);
        }
        // The five elements that can be null are written with x, which pairs with the h reads in
        // deserialize, and are left out only when null.
        if (output.h(descriptor) || ratchetTree.userHash != null) {
            ((g2.b_2) output).x(descriptor, 11, b5.c0_2.a, ratchetTree.userHash);
        }
        // created is compared with a fresh Instant.now() rather than a stored constant, so with h
        // false it is written unless it equals the current instant exactly.
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.created, Instant.now())) {
            ((g2.b_2) output).z(descriptor, 12, RatchetTree.serializers[12], ratchetTree.created);
        }
        if (output.h(descriptor) || ratchetTree.epoch != 0) {
            ((g2.b_2) output).w(13, ratchetTree.epoch, descriptor);
        }
        if (output.h(descriptor) || ratchetTree.msgCounter != 0) {
            ((g2.b_2) output).w(14, ratchetTree.msgCounter, descriptor);
        }
        // Each byte-array element is checked against a new empty array with the same l1.b_2.h test
        // used for strings, then written with z and b5.g_2.c.
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.senderDataSecret, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 15, b5.g_2.c, ratchetTree.senderDataSecret);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.exporterSecret, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 16, b5.g_2.c, ratchetTree.exporterSecret);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.authenticationSecret, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 17, b5.g_2.c, ratchetTree.authenticationSecret);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.confirmationKey, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 18, b5.g_2.c, ratchetTree.confirmationKey);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.membershipKey, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 19, b5.g_2.c, ratchetTree.membershipKey);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.nextInitSecret, new byte[0])) {
            ((g2.b_2) output).z(descriptor, 20, b5.g_2.c, ratchetTree.nextInitSecret);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.resumptionSecrets, new ArrayList())) {
            ((g2.b_2) output).z(descriptor, 21, RatchetTree.serializers[21], ratchetTree.resumptionSecrets);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.dataSecrets, new ArrayList())) {
            ((g2.b_2) output).z(descriptor, 22, RatchetTree.serializers[22], ratchetTree.dataSecrets);
        }
        if (output.h(descriptor) || ratchetTree.groupKeys != null) {
            ((g2.b_2) output).x(descriptor, 23, RatchetTree.serializers[23], ratchetTree.groupKeys);
        }
        if (output.h(descriptor) || ratchetTree.externalPubKey != null) {
            ((g2.b_2) output).x(descriptor, 24, b5.c0_2.a, ratchetTree.externalPubKey);
        }
        if (output.h(descriptor) || ratchetTree.externalPrivKey != null) {
            ((g2.b_2) output).x(descriptor, 25, b5.c0_2.a, ratchetTree.externalPrivKey);
        }
        if (output.h(descriptor) || !l1.b_2.h(ratchetTree.treeNodes, new ArrayList())) {
            ((g2.b_2) output).z(descriptor, 26, RatchetTree.serializers[26], ratchetTree.treeNodes);
        }
        // Booleans default to false when read, so with h false only a true archiving, outOfSync or
        // isWelcomed value is written, using t.
        if (output.h(descriptor) || ratchetTree.outOfSync) {
            ((g2.b_2) output).t(descriptor, 27, ratchetTree.outOfSync);
        }
        if (output.h(descriptor) || ratchetTree.userSet != null) {
            ((g2.b_2) output).x(descriptor, 28, RatchetTree.serializers[28], ratchetTree.userSet);
        }
        if (output.h(descriptor) || ratchetTree.isWelcomed) {
            ((g2.b_2) output).t(descriptor, 29, ratchetTree.isWelcomed);
        }
        // Ends the structure opened by encoder.c, after every element has had its chance to be
        // written.
        output.o(descriptor);
    }

    /**
     * Returns the shared b5.N_2.b array instead of building a new one on each call.
     */
    @Override
    public final Y4.b_2[] typeParametersSerializers() {
        return b5.N_2.b;
    }
}
