/*
 * Represents one device of a user: its public keys, local database key, nonce and version,
 * protocol version range, and client description fields. Serialization is through
 * kotlinx.serialization, and the two Instant timestamps need a contextual serializer registered at
 * runtime. The companion builds the record for the current Android install. Equality and hashing
 * use only _id, which deviceID also returns.
 */
package io.galrano.models

import android.os.Build
import java.time.Instant
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
open class Device(
    override val _id: String,
    override val userID: String,
    override val publicKey: String? = null,
    override val kyberKey: String? = null,
    override val verifyKey: String? = null,
    var devicetype: DeviceType = DeviceType.unknown,
    var dbKey: ByteArray? = null,
    var dbNonce: ByteArray? = null,
    var dbVersion: Int = 0,
    var protoVersion: Int = 0,
    var minProtoVersion: Int = 0,
    var userAgent: String? = null,
    var os: String? = null,
    var platform: String? = null,
    var browser: String? = null,
    var browserVersion: String? = null,
    var displayString: String? = null,
    var localID: String? = null,
    @Contextual var created: Instant? = null,
    @Contextual var modified: Instant? = null,
    var isDead: Boolean? = null
) : DeviceNode, Verifier {
    override val deviceID: String
        get() = _id
    /**
     * Not a constructor parameter, so every new instance, including those from makeMyDevice,
     * starts with null here.
     */
    var groupMemberType: GroupMemberType? = null
    companion object {
         /**
          * Marks the device as mobile with database and protocol version 2 and minimum protocol 1,
          * stores installID as localID, and puts the OS version in browserVersion.
          */
         fun makeMyDevice(deviceID: String, userID: String, installID: String, deviceName: String, publicKey: String? = null, kyberKey: String? = null, verifyKey: String? = null):
                Device {
            return Device(_id = deviceID,
                userID = userID,
                publicKey = publicKey,
                kyberKey = kyberKey,
                verifyKey = verifyKey,
                devicetype = DeviceType.mobile,
                dbVersion = 2,
                protoVersion = 2,
                minProtoVersion = 1,
                os = "Android",
                platform = makeAndModel(),
                browserVersion = getOSVersion(),
                displayString = deviceName,
                localID = installID)
        }

        private fun getOSVersion(): String? {
            // Returns null when the JVM property is unset.
            return System.getProperty("os.version")
        }
        private fun makeAndModel(): String {
            // Manufacturer and model joined by a single space.
            return Build.MANUFACTURER + " " + Build.MODEL
        }

    }

    // Devices are identified by their _id alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes means an instance of a Device subclass never equals a
        // plain Device with the same _id.
        if (javaClass != other?.javaClass) return false

        other as Device

        return _id == other._id
    }

    override fun hashCode(): Int {
        // Consistent with equals, so changing any mutable field leaves set and map placement
        // unchanged.
        return _id.hashCode()
    }

}
