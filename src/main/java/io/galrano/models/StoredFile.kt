package io.galrano.models

import java.time.Instant

/**
 * Two files are equal only when their _id matches, so sets and maps keep one entry per file even
 * when other fields such as filesize or nonce differ.
 */
data class StoredFile(
    var _id: String, // the uuid of this file
    var accountID: String, // id of the account who owns this file
    var groupID: String, // id of the group if file if owned by a group
    var uploadUserID: String, // for a file owned by a group, this is used to link into this user's keys to decrypt
    var keyID: String, // tree key to encrypt/decrypt file
    var contentType: String,
    var filename: String, // filename including extension
    var filesize: Long, // total file size
    var created: Instant?,
    var nonce: ByteArray?, // nonce for this file
    var authtag: ByteArray? // authTag to verify file against tampering
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoredFile

        return _id == other._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    /**
     * nonce and authtag are printed with contentToString, so the log shows their bytes, or "null"
     * when absent, rather than an array reference.
     */
    override fun toString(): String {
        return "StoredFile(_id=$_id, accountID=$accountID, groupID=$groupID, uploadUserID=$uploadUserID, keyID=$keyID, contentType=$contentType, filename=$filename, filesize=$filesize, created=$created, nonce=${nonce.contentToString()}, authtag=${authtag.contentToString()})"
    }

}
