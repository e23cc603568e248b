/*
 * Lazily builds one signed frame per eligible device in a group and yields each as a device-frame
 * pair. A device qualifies when it is not the caller's own and carries the key that the ratchet
 * tree's PKI needs: a Kyber key under crystals, a public key otherwise. hasNext and next both use
 * nextEligibleDevice, which moves the shared index past devices that do not qualify. next then
 * encrypts the shared secret and a SenderData to that device, signs the frame with the caller's
 * keys, and steps index past it.
 */
package app.group;

import io.galrano.glyph_crypto.KyberPublicKey;
import io.galrano.models.DeviceNode;
import io.galrano.models.GlyphException;
import io.galrano.models.GroupPKI;
import io.galrano.models.Keys;
import io.galrano.models.MessageFrame;
import io.galrano.models.MessageFrameType;
import io.galrano.models.SenderData;
import io.galrano.models.StoredKeys;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import java.security.PublicKey;
import ids.IdGenerator;
import io.galrano.models.ProtocolScheme;
import kotlin.Pair;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class DeviceIterator implements Iterator<Pair<DeviceNode, MessageFrame>>, KMappedMarker {
    public final ProtocolService context;
    public final RatchetTree ratchetTree;
    public final byte[] secret;
    public final List<DeviceNode> devices;
    public final String groupId;
    public final String selfId;
    public final Keys keys;
    public final int epoch;
    public final MessageFrameType frameType;
    /**
     * Cursor into devices; it starts at 0 and never moves back, so the iterator is single-pass.
     */
    public int index;

    public DeviceIterator(ProtocolService context, RatchetTree rtree, byte[] secret, List<DeviceNode> devices,
                   String groupId, String selfId, StoredKeys keys, int epoch, MessageFrameType frameType) {
        this.context = context;
        this.ratchetTree = rtree;
        this.secret = secret;
        this.devices = devices;
        this.groupId = groupId;
        this.selfId = selfId;
        this.keys = keys;
        this.epoch = epoch;
        this.frameType = frameType;
    }

    /**
     * Leaves index on the first qualifying device at or after it and returns that device, or
     * returns null when the list runs out. Example: for [self, B lacking the needed key, C with
     * it] and index 0, it ends at index 2 and returns C. Calling it again returns C again, because
     * only next() moves past a device.
     */
    public final DeviceNode nextEligibleDevice() {
        if ((index < 0) || (index >= this.devices.size())) return null;
        DeviceNode device = this.devices.get(index);
        while (
            (ratchetTree.getPki() == GroupPKI.crystals && device.getKyberKey() == null
                || ratchetTree.getPki() != GroupPKI.crystals && device.getPublicKey() == null
            || java.util.Objects.equals(device.get_id(), selfId)
        )) {
            index++;
            if (index >= devices.size()) return null;
            device = devices.get(this.index);
        }
        if ((ratchetTree.getPki() == GroupPKI.crystals && device.getKyberKey() != null
            || ratchetTree.getPki() != GroupPKI.crystals && device.getPublicKey() != null)
            && !java.util.Objects.equals(device.get_id(), selfId)) return device;
        else return null;
    }

    @Override
    public boolean hasNext() {
        // Can advance index as a side effect, skipping the same devices that next() would skip.
        return nextEligibleDevice() != null;
    }

    @Override
    public Pair<DeviceNode, MessageFrame> next() {
        try {
            DeviceNode device = nextEligibleDevice();
            if (device == null)
                throw new NoSuchElementException("advanced beyond devices array in WelcomeMessageGenerator");
            String accountId = ratchetTree.getAccountId();
            boolean ml = (ratchetTree.getPki() == GroupPKI.crystals);
            byte[] bytes = new byte[0];
            // The payload holds this iterator's epoch, a zero counter, an empty byte array and the
            // group and sender ids, and is identical for every device.
            SenderData message = new SenderData(this.epoch, 0, bytes, this.groupId, this.selfId);
            byte[] pathSecret = this.secret;
            byte[] encSecret;
            byte[] encFields;
            // The secret and the serialized payload are encrypted separately to the same device
            // key, which is parsed from the Kyber key string under crystals or by publicKeyFrom
            // otherwise.
            if (ml) {
                String kstr = device.getKyberKey();
                if (kstr == null) {
                    throw new GlyphException("Missing kyber key on device", null, 0);
                } else {
                    KyberPublicKey kpk = this.context.getCrypto().kyberPublicKeyFrom(kstr);
                    encSecret = kpk.encryptToBytes(pathSecret);
                    encFields = kpk.encryptToBytes(this.context.serialize(message));
                }
            } else {
                String pstr = device.getPublicKey();
                if (pstr == null) {
                    throw new GlyphException("Missing public key on device", null, 0);
                } else {
                    PublicKey ecpub = this.context.getCrypto().publicKeyFrom(pstr);
                    encSecret = this.context.getCrypto().encrypt(pathSecret, ecpub);
                    encFields = this.context.getCrypto().encrypt(this.context.serialize(message), ecpub);
                }
            }
            String msgId = new IdGenerator().generate();
            String treeGroupId = ratchetTree.getGroupId();
            Instant now = Instant.now();
            int treeEpoch = ratchetTree.getEpoch();
            int msgCounter = ratchetTree.getMsgCounter();
            GroupPKI pki = ratchetTree.getPki();
            Integer protoVersion = ratchetTree.getProtoVersion();
            MessageFrameType frameType = this.frameType;
            // The frame is built without a signature; setSignature adds it below once the bytes
            // from serializeFrameForSigning are signed.
            MessageFrame frame = new MessageFrame(msgId, frameType, accountId, treeGroupId, groupId, selfId, encSecret, now, null,
                    treeEpoch, msgCounter, encFields, null, null, pki, ProtocolScheme.mls10, null, protoVersion, null);
            byte[] sigBytes = this.context.serializeFrameForSigning(frame, groupId, selfId);
            Keys keys = this.keys;
            byte[] sig;
            // Under crystals the signing key comes from getDiPrivateKey, and limit() bytes are
            // copied out of the returned buffer; otherwise getPrivateKey supplies the key.
            if (ml) {
                byte[] diSecretKey = keys.getDiPrivateKey();
                ByteBuffer buffer = this.context.getCrypto().getGlyphCrypto().privateSigningKeyFrom(diSecretKey).sign(sigBytes);
                sig = new byte[buffer.limit()];
                buffer.get(sig);
            } else {
                sig = this.context.getCrypto().sign(sigBytes, this.context.getCrypto().privateKeyFrom(keys.getPrivateKey()));
            }
            frame.setSignature(sig);
            // index moves only after a frame is fully built and signed, so a thrown exception
            // leaves it on the same device for a retry.
            index++;
            return new Pair<>(device, frame);
        } catch (Throwable thrown) {
            // Failures, checked or not, propagate unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows checked exceptions unchanged, since Iterator.next() cannot declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
