/*
 * Reads and writes PublishableRatchetTreeNode values as five string fields: userID, deviceID,
 * publicKey, verifyKey and nodeHash, in that index order. The static block builds one shared
 * instance and its descriptor. deserialize walks field indices until it gets -1, and serialize
 * hands field writing to the node's own write$Self.
 */
package app.group;

import io.galrano.services.PublishableRatchetTreeNode;

public final class PublishableRatchetTreeNodeSerializer implements b5.z_2 {
    public static final PublishableRatchetTreeNodeSerializer INSTANCE;
    public static final b5.P_2 descriptor;

    static {
        PublishableRatchetTreeNodeSerializer serializer = new PublishableRatchetTreeNodeSerializer();
        INSTANCE = serializer;
        // The 5 is the field count. The names registered below take indices 0 to 4 in this order,
        // and both the index checks in deserialize and the childSerializers array follow that
        // order.
        b5.P_2 pluginDescriptor = new b5.P_2("io.galrano.services.PublishableRatchetTreeNode", serializer, 5);
        pluginDescriptor.k("userID", false);
        pluginDescriptor.k("deviceID", false);
        pluginDescriptor.k("publicKey", false);
        pluginDescriptor.k("verifyKey", false);
        pluginDescriptor.k("nodeHash", false);
        descriptor = pluginDescriptor;
    }

    @Override
    public final Y4.b_2[] childSerializers() {
        // One entry per field, in index order, each built from the same string serializer.
        b5.c0_2 stringSerializer = b5.c0_2.a;
        return new Y4.b_2[]{
                s1.k_2.d0(stringSerializer),
                s1.k_2.d0(stringSerializer),
                s1.k_2.d0(stringSerializer),
                s1.k_2.d0(stringSerializer),
                s1.k_2.d0(stringSerializer)
        };
    }

    @Override
    public final Object deserialize(a5.b_2 decoder) {
        l1.b_2.s(decoder, "decoder");
        b5.P_2 descriptor2 = descriptor;
        s5.j_2 composite = ((s5.j_2) decoder).y(descriptor2);
        String userId = null;
        String deviceId = null;
        String publicKey = null;
        String verifyKey = null;
        String nodeHash = null;
        // i gathers one bit per field that was read, from bit 0 (1) for userID to bit 4 (16) for
        // nodeHash. For example, input holding only userID and nodeHash gives 1 | 16 = 17, and the
        // node constructor receives that value.
        int i = 0;
        boolean reading = true;
        while (reading) {
            // An index of -1 ends the loop, and indices 0 to 4 fill the matching local variable.
            // Fields missing from the input stay null and their bit stays unset.
            int index = composite.C(descriptor2);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index != 4) {
                                    // Any index outside 0 to 4 stops decoding with this exception,
                                    // which carries the index.
                                    throw new Y4.c_2(index);
                                }
                                nodeHash = (String) composite.h(descriptor2, b5.c0_2.a);
                                i |= 16;
                            } else {
                                verifyKey = (String) composite.h(descriptor2, b5.c0_2.a);
                                i |= 8;
                            }
                        } else {
                            publicKey = (String) composite.h(descriptor2, b5.c0_2.a);
                            i |= 4;
                        }
                    } else {
                        deviceId = (String) composite.h(descriptor2, b5.c0_2.a);
                        i |= 2;
                    }
                } else {
                    userId = (String) composite.h(descriptor2, b5.c0_2.a);
                    i |= 1;
                }
            } else {
                reading = false;
            }
        }
        // Ends the structure only after the loop has seen -1, before the node is built.
        composite.H(descriptor2);
        return new PublishableRatchetTreeNode(i, userId, deviceId, publicKey, verifyKey, nodeHash, null);
    }

    @Override
    public final Z4.g_2 getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(a5.c_2 encoder, Object obj) {
        PublishableRatchetTreeNode node = (PublishableRatchetTreeNode) obj;
        l1.b_2.s(encoder, "encoder");
        l1.b_2.s(node, "value");
        b5.P_2 descriptor2 = descriptor;
        a5.a_2 composite = encoder.c(descriptor2);
        // This method only opens and closes the structure; the node class writes its own fields.
        PublishableRatchetTreeNode.write$Self(node, composite, descriptor2);
        composite.o(descriptor2);
    }

    @Override
    public final Y4.b_2[] typeParametersSerializers() {
        return b5.N_2.b;
    }
}
