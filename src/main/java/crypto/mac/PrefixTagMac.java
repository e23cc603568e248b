/*
 * Puts several MAC keys behind one MacPrimitive. computeMac tags with the primary entry and
 * prepends that entry's identifier. verifyMac splits off a 5-byte prefix, tries the entries
 * registered under it, and then tries raw-prefix entries against the whole tag. LEGACY entries
 * always MAC the data with one zero byte appended.
 */
package crypto.mac;

import crypto.MacPrimitive;
import crypto.PrefixFormat;
import crypto.PrimitiveEntry;

import proto.AuthRepository;

import app.db.model.ViewModelProvider;

import util.Intrinsics;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public final class PrefixTagMac implements MacPrimitive {
    public final ViewModelProvider primitiveSet;
    public final byte[] legacySuffix;

    public PrefixTagMac(ViewModelProvider primitiveSet) {
        // Appended to the data for LEGACY entries in both computeMac and verifyMac, so the two
        // paths agree.
        this.legacySuffix = new byte[]{(byte)0};
        this.primitiveSet = primitiveSet;
    }

    @Override
    public final void verifyMac(byte[] tag, byte[] data) throws GeneralSecurityException {
        // The tag must be longer than the 5-byte prefix, so the remaining MAC is never empty. For
        // example, a 21-byte tag splits into a 5-byte prefix and a 16-byte MAC. The check runs
        // before the raw-key loop, so raw tags must also exceed 5 bytes.
        if (tag.length <= 5) {
            throw new GeneralSecurityException("tag too short");
        }
        byte[] prefix = Arrays.copyOf(tag, 5);
        byte[] tagNoPrefix = Arrays.copyOfRange(tag, 5, tag.length);

        for (PrimitiveEntry entry : (List<PrimitiveEntry>) this.primitiveSet.getPrimitives(prefix)) {
            try {
                if (entry.outputPrefixType.equals(AuthRepository.LEGACY)) {
                    ((MacPrimitive) entry.primitive).verifyMac(tagNoPrefix, Intrinsics.concat(data, legacySuffix));
                } else {
                    ((MacPrimitive) entry.primitive).verifyMac(tagNoPrefix, data);
                }
                // The first entry that verifies ends the search. A failing entry is only logged,
                // and the loop tries the next key that shares the prefix.
                return;
            } catch (GeneralSecurityException e) {
                PrefixMacKeyManager.logger.info("tag prefix matches a key, but cannot verify: " + e);
            }
        }

        // Keys without a prefix are checked against the whole tag
        for (PrimitiveEntry entry : (List<PrimitiveEntry>) this.primitiveSet.getPrimitives(PrefixFormat.RAW_PREFIX)) {
            try {
                ((MacPrimitive) entry.primitive).verifyMac(tag, data);
                return;
            } catch (GeneralSecurityException e) {
            }
        }
        // Reached when no prefixed or raw entry verifies, including when both lists are empty.
        throw new GeneralSecurityException("invalid MAC");
    }

    @Override
    public final byte[] computeMac(byte[] data) throws GeneralSecurityException {
        // Output is the primary identifier followed by the MAC. For a LEGACY primary, the MAC
        // covers data followed by 0x00, which matches what verifyMac recomputes.
        return ((PrimitiveEntry)this.primitiveSet.primary).outputPrefixType.equals(AuthRepository.LEGACY) ? Intrinsics.concat(((PrimitiveEntry)this.primitiveSet.primary).getIdentifier(), ((MacPrimitive)((PrimitiveEntry)this.primitiveSet.primary).primitive).computeMac(Intrinsics.concat(data, this.legacySuffix))) : Intrinsics.concat(((PrimitiveEntry)this.primitiveSet.primary).getIdentifier(), ((MacPrimitive)((PrimitiveEntry)this.primitiveSet.primary).primitive).computeMac(data));
    }
}
