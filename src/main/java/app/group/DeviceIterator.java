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

import app.crypto.EcPublicKey;
import app.ids.IdGenerator;
import app.util.DeviceFramePair;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Produces one signed frame per eligible device, visiting devices in list order. A device is
 * eligible when it has the key type the tree's PKI needs and is not selfId. The index moves
 * forward only in next().
 */
public final class DeviceIterator implements Iterator<DeviceFramePair>, KMappedMarker {
    public final ProtocolService context;
    public final RatchetTree ratchetTree;
    public final byte[] secret;
    public final List<DeviceNode> devices;
    public final String groupId;
    public final String selfId;
    public final Keys keys;
    public final int epoch;
    public final MessageFrameType frameType;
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
     * Skips ineligible devices by advancing index, but does not step past the device it returns.
     * Calling it again therefore returns the same device until next() increments index. It returns
     * null once the list is used up or index is out of range.
     */
    public final DeviceNode nextEligibleDevice() {
        if ((index < 0) || (index >= this.devices.size())) return null;
        DeviceNode device = this.devices.get(index);
        // The crystals PKI needs a Kyber key, and every other PKI needs an EC public key. The
        // sender's own device is always skipped.
        while (
            (ratchetTree.pki == GroupPKI.crystals && device.getKyberKey() == null
                || ratchetTree.pki != GroupPKI.crystals && device.getPublicKey() == null
            || java.util.Objects.equals(device.get_id(), selfId)
        )) {
            index++;
            if (index >= devices.size()) return null;
            device = devices.get(this.index);
        }
        // Checks the current device again, because the loop above may not run when the first
        // candidate is already eligible.
        if ((ratchetTree.pki == GroupPKI.crystals && device.getKyberKey() != null
            || ratchetTree.pki != GroupPKI.crystals && device.getPublicKey() != null)
            && !java.util.Objects.equals(device.get_id(), selfId)) return device;
        else return null;
    }

    @Override
    public boolean hasNext() {
        // Has no side effect beyond skipping ineligible entries, so it can be called repeatedly.
        return nextEligibleDevice() != null;
    }

    @Override
    public DeviceFramePair next() {
        try {
            DeviceNode device = nextEligibleDevice();
            // Gives the usual Iterator contract: calling next() past the end throws
            // NoSuchElementException.
            if (device == null)
                throw new NoSuchElementException("advanced beyond devices array in WelcomeMessageGenerator");
            String accountId = ratchetTree.accountId;
            boolean ml = (ratchetTree.pki == GroupPKI.crystals);
            byte[] bytes = new byte[0];
            // The sender data carries an empty byte payload and generation 0. It is encrypted to
            // the device separately from the path secret.
            SenderData message = new SenderData(this.epoch, 0, bytes, this.groupId, this.selfId);
            byte[] pathSecret = this.secret;
            byte[] encSecret;
            byte[] encFields;
            // Both the path secret and the serialized sender data are encrypted to the same device
            // key. Kyber is used under crystals, and EC otherwise.
            if (ml) {
                String kstr = device.getKyberKey();
                if (kstr == null) {
                    throw new GlyphException("Missing kyber key on device", null, 0, 6, null);
                } else {
                    KyberPublicKey kpk = this.context.crypto.parseKyberPublicKey(kstr);
                    encSecret = kpk.encryptToBytes(pathSecret);
                    encFields = kpk.encryptToBytes(ProtocolService.serialize(message));
                }
            } else {
                String pstr = device.getPublicKey();
                if (pstr == null) {
                    throw new GlyphException("Missing public key on device", null, 0, 6, null);
                } else {
                    EcPublicKey ecpub = this.context.crypto.parseEcPublicKey(pstr);
                    encSecret = this.context.crypto.encrypt(pathSecret, ecpub);
                    encFields = this.context.crypto.encrypt(ProtocolService.serialize(message), ecpub);
                }
            }
            String msgId = new IdGenerator().nextId();
            String treeGroupId = ratchetTree.groupId;
            Instant now = Instant.now();
            int treeEpoch = ratchetTree.epoch;
            int msgCounter = ratchetTree.msgCounter;
            GroupPKI pki = ratchetTree.pki;
            Integer protoVersion = ratchetTree.protoVersion;
            MessageFrameType frameType = this.frameType;
            MessageFrame frame = new MessageFrame(msgId, frameType, accountId, treeGroupId, groupId, selfId, encSecret, now, null,
                    treeEpoch, msgCounter, encFields, null, null, pki, null, null, protoVersion, null, 372992, null);
            // The signature covers the frame serialized with groupId and selfId, so it must be
            // computed after every other field is set.
            byte[] sigBytes = ProtocolService.serializeFrameForSigning(frame, groupId, selfId);
            Keys keys = this.keys;
            byte[] sig;
            // Under crystals the frame is signed with the key from getDiPrivateKey; otherwise with
            // the EC private key from getPrivateKey.
            if (ml) {
                byte[] diSecretKey = keys.getDiPrivateKey();
                ByteBuffer buffer = this.context.crypto.signer.privateSigningKeyFrom(diSecretKey).sign(sigBytes);
                // Copies exactly limit() bytes from the buffer returned by the signer.
                sig = new byte[buffer.limit()];
                buffer.get(sig);
            } else {
                sig = this.context.crypto.sign(sigBytes, this.context.crypto.parsePrivateKey(keys.getPrivateKey()));
            }
            frame.setSignature(sig);
            // Advanced only after the frame is fully built and signed. If next() throws, a later
            // call retries the same device.
            index++;
            return new DeviceFramePair(device, frame);
        } catch (Throwable thrown) {
            // Rethrows any failure as is, including checked crypto exceptions, without wrapping
            // it.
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
