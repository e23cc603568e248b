package io.galrano.models

/**
 * Equality and hashing use only _id, so two records with the same _id but a different idtype,
 * authname or attachment count as the same entry in a set or map.
 */
data class ThirdPartyAuth(
    val _id: String, // id portion of a third party id - e.g. nxr4u2
    val idtype: AuthType, // Is this a phone ID or an email ID - or has the user tagged this as a lost or stolen device?
    val authname: String,	// This is the user id (or phone number) for the authentication
    val attachment : String?, // If this is a phone number, then the groupID that will be added to this device if it is tagged as a primary auth device is stored here вЂ“ or вЂњnullвЂќ if there is no attachment.
    val devtype: AuthDevType?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ThirdPartyAuth

        return _id == other._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun toString(): String {
        return "ThirdPartyAuth(_id=$_id, idtype=$idtype, authname=$authname, attachment=$attachment, devtype=$devtype)"
    }

}
