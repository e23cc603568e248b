/*
 * Wraps the messaging server's HTTP endpoints in suspend functions. Each one builds a path, body
 * or query map and hands it to a GlyphClient, then returns the decoded model. Every identifier
 * placed in a path is first percent-encoded with URLEncoder inside withContext(Dispatchers.IO).
 * The auth calls (login, refresh, code and token checks, claim, sign-up, password change) share
 * one sequence: make a fresh key pair, send its encoded public key, then Base64-decode the reply's
 * enc field, decrypt it with the matching private key and decode the JSON bytes. Message calls
 * either exchange BSON frames or stream results to a callback.
 */
package app.glyph.api

import app.group.CryptoService
import app.group.EncodingService
import io.galrano.models.AccountInvite
import io.galrano.models.AuthKeyAuthMessage
import io.galrano.models.AvatarPostResponse
import io.galrano.models.Device
import io.galrano.models.DeviceMembership
import io.galrano.models.EncTokenResponse
import io.galrano.models.GlyphException
import io.galrano.models.Group
import io.galrano.models.GroupMemberType
import io.galrano.models.GroupMembership
import io.galrano.models.GroupPKI
import io.galrano.models.GroupResponse
import io.galrano.models.GroupSettingsPayload
import io.galrano.models.InviteCodeResponse
import io.galrano.models.MemberNotifyOptions
import io.galrano.models.Membership
import io.galrano.models.MembershipUpdatePayload
import io.galrano.models.MessageFrame
import io.galrano.models.MpDevice
import io.galrano.models.NewUser
import io.galrano.models.OptEncTokenResponse
import io.galrano.models.PrackResponse
import io.galrano.models.Quadruple
import io.galrano.models.ResetCodeResponse
import io.galrano.models.TokenResponse
import io.galrano.services.PublishableGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.logging.Logger

/**
 * Keeps one CryptoService and one GlyphClient for the whole lifetime. Every request goes through
 * that single client. The crypto service supplies key generation, public key encoding and
 * decryption.
 */
class GlyphApiClient(crypto: CryptoService) {
    val baseHost = "messaging.example"

    // glyph.api.clientId / glyph.api.clientSecret: the app's client credentials (empty unless set).
    var clientId: String = System.getProperty("glyph.api.clientId", "")
    /**
     * Both credentials are var, and each auth call reads them when it builds its body, so a value
     * set after construction is used from the next request on.
     */
    var clientSecret: String = System.getProperty("glyph.api.clientSecret", "")
    val crypto: CryptoService
    val client: GlyphClient

    /**
     * Each GlyphApiClient constructs its own GlyphClient here rather than receiving one.
     */
    init {
        this.crypto = crypto
        client = GlyphClient()
    }
    
    /**
     * A single logger named glyph, shared by every instance of this class.
     */
    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger("glyph")
    }


    // Authentication requests

    suspend fun logIn(email: String, password: String, otp: String?): TokenResponse? {
        // A new key pair is made on every call. The public half goes in the body. The private half
        // stays in this local and is the key used to decrypt the reply.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        // The map is mutable and holds otp under its key even when otp is null.
        val body = mutableMapOf(
            "username" to email,
            "password" to password,
            "client_id" to clientId,
            "client_secret" to clientSecret,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey),
            "otp" to otp
        )
        if (otp != "") {
            body["otp"] = otp
        }
        
        // The reply type is EncTokenResponse, so the token itself arrives only inside enc and has
        // to be decrypted locally.
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/auth/login/",
            body
        )
        
        // enc is decoded with the standard Base64 alphabet, so a reply in the URL-safe alphabet
        // would make decode throw. The resulting bytes are ciphertext that is opened with
        // keyPair.privateKey.
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        // The plaintext is JSON bytes read into a TokenResponse. The cast keeps the result
        // nullable, matching the declared return type.
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
    }
    
    suspend fun refreshToken(refreshToken: String): TokenResponse? {
        // Same exchange as logIn, posted to /auth/token/ with grant_type refresh_token and no
        // password or otp. A fresh key pair is made even though the caller already holds a token.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        val body = mutableMapOf(
            "refresh_token" to refreshToken,
            "client_id" to clientId,
            "client_secret" to clientSecret,
            "grant_type" to "refresh_token",
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey)
        )
        
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/auth/token/",
            body
        )
        
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
    }

    suspend fun logInWithAuthKey(message: AuthKeyAuthMessage, authorization: String): TokenResponse? {
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        // The public key is written into the caller's message object, so the AuthKeyAuthMessage
        // passed in is changed as a side effect and keeps this key after the call.
        message.publicKey =  crypto.encodePublicKey(keyPair.publicKey)
        // This request is sent as BSON, not as JSON, with the challenge token as its Authorization.
        val response: EncTokenResponse = client.postBson(
            EncTokenResponse::class.java,
            "/authn/login/",
            message,
            authorization
        )
        
        // The reply is opened the same way as in logIn, even though this request was sent as BSON.
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
    }

    suspend fun validateInviteCode(code: String): InviteCodeResponse? {
        // Like the other auth calls, this pairs the request with a one-off key pair so the
        // encrypted reply can only be opened inside this call.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        // keytype is fixed at 0 in this body, as it is in validateInviteToken, validateResetCode
        // and claimAccount.
        val body = mapOf(
            "code" to code,
            "client_id" to clientId,
            "client_secret" to clientSecret,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey),
            "keytype" to 0
        )
        
        // The path has no trailing slash, unlike /auth/validate_token/, so each path string has to
        // match the server's route exactly as written.
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/auth/validate_code",
            body
        )
        
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        // Same decrypt-and-decode steps as logIn, but the JSON is read as an InviteCodeResponse.
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, InviteCodeResponse::class.java) as InviteCodeResponse?
    }

    suspend fun validateInviteToken(token: String): AccountInvite? {
        // An invite link's token (the one validateInviteCode hands out) gives back its invite,
        // encrypted like the code's reply.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        // The body differs from validateInviteCode's only in its key, token instead of code. The
        // decrypted JSON is read as an AccountInvite.
        val body = mapOf(
            "token" to token,
            "client_id" to clientId,
            "client_secret" to clientSecret,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey),
            "keytype" to 0
        )
        
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/auth/validate_token/",
            body
        )
        
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, AccountInvite::class.java) as AccountInvite?
    }
    
    suspend fun validateResetCode(code: String): ResetCodeResponse? {
        // Same request shape as validateInviteCode, sent to the reset-code path. The decrypted
        // JSON is read as a ResetCodeResponse.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        val body = mapOf(
            "code" to code,
            "client_id" to clientId,
            "client_secret" to clientSecret,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey),
            "keytype" to 0
        )
        
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/auth/validate_reset_code",
            body
        )
        
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, ResetCodeResponse::class.java) as ResetCodeResponse?
    }

    suspend fun claimAccount(token: String): TokenResponse? {
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        // No client_id or client_secret is sent here, only the token, the public key and keytype.
        val body = mapOf(
            "token" to token,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey),
            "keytype" to 0
        )
        
        val response: EncTokenResponse = client.postAs(
            EncTokenResponse::class.java,
            "/account/claim/",
            body
        )
        
        // The decrypted claim reply is read as a TokenResponse, like a login.
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
    }
    
    suspend fun changePassword(currentPassword: String, newPassword: String, authorization: String): TokenResponse? {
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        
        // This body spells the key clientID, unlike client_id in the other auth bodies. No client
        // secret is sent.
        val body = mapOf(
            "current" to currentPassword,
            "newpass" to newPassword,
            "clientID" to clientId,
            "publicKey" to crypto.encodePublicKey(keyPair.publicKey)
        )
        
        // OptEncTokenResponse is used here because enc may be absent. The authorization string is
        // passed as postAs's fourth argument.
        val response: OptEncTokenResponse = client.postAs(
            OptEncTokenResponse::class.java,
            "/auth/pw/",
            body,
            authorization
        )
        
        // The server only returns a new token when it sends encrypted data
        val enc = response.enc
        // isNullOrEmpty covers both cases. For example, enc = "" or enc = null returns null
        // without decrypting, and the unused private key is simply dropped.
        if (!enc.isNullOrEmpty()) {
            val encryptedData = Base64.getDecoder().decode(response.enc)
            val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
            
            return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
        }
        return null
    }

    suspend fun deleteDevice(deviceID: String) {
        // URLEncoder.encode runs on the IO dispatcher. For example, an ID "a/b" becomes "a%2Fb",
        // so it stays one path segment.
        val encodedDeviceId = withContext(Dispatchers.IO) {
            URLEncoder.encode(deviceID, "UTF-8")
        }
        
        client.delete(
            "/device/$encodedDeviceId"
        )
    }
    
    suspend fun getDevice(deviceID: String): Device? {
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(deviceID, "UTF-8")
        }
        
        // No query map is passed. The path ends with a slash, unlike the delete path above.
        return client.getJson(Device::class.java, "/device/$encodedId/", null)
    }

    suspend fun registerPushToken(deviceID: String, token: String, bundleID: String) {
        // The device ID goes in the path while token and bundleID go in the body. The call returns
        // nothing.
        val encodedId = withContext(Dispatchers.IO) {
            URLEncoder.encode(deviceID, "UTF-8")
        }
        
        val body = mapOf(
            "token" to token,
            "bundleID" to bundleID
        )
        
        // Posts to the device's push/fcm path. Any reply content is not read.
        client.postMap(
            "/device/$encodedId/push/fcm",
            body
        )
    }

    // Account member requests
    
    suspend fun getMember(accountID: String, userId: String): Membership? {
        // Both IDs are encoded in one IO switch and returned as a Pair, which is destructured into
        // two names.
        val (encodedAccountId, encodedUserId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(userId, "UTF-8")
        }
        
        return client.getJson(
            Membership::class.java,
            "/account/$encodedAccountId/member/$encodedUserId/",
            null
        )
    }

    suspend fun updateMembership(accountID: String, userId: String, req: MembershipUpdatePayload): Membership? {
        val (encodedAccountId, encodedUserId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(userId, "UTF-8")
        }
        
        // Same member path as getMember but without the trailing slash. The payload object is
        // posted and the reply is read as a Membership.
        return client.postObject(
            Membership::class.java,
            "/account/$encodedAccountId/member/$encodedUserId",
            req
        )
    }

    suspend fun listAccountMembers(accountID: String, limit: Int?, partialUserID: String?): Array<Membership>? {
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8")
        }
        
        // Only non-null arguments become query parameters, and with both null the map is empty.
        // For example, limit = 20 and partialUserID = "jo" give limit=20 and q=jo.
        val params = mutableMapOf<String, String>()
        limit?.let { params["limit"] = it.toString() }
        partialUserID?.let { params["q"] = it }
        
        return client.getJson(
            Array<Membership>::class.java,
            "/account/$encodedAccountId/member/",
            params
        )
    }
    
    suspend fun getMembersByUserIds(accountID: String, userIds: ArrayList<String>): Array<Membership>? {
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8")
        }
        
        // Uses the same path as listAccountMembers but sends a POST with the userIDs list in the
        // body instead of query parameters.
        val body = mapOf("userIDs" to userIds)
        
        return client.postAs(
            Array<Membership>::class.java,
            "/account/$encodedAccountId/member/",
            body
        )
    }
    
    suspend fun createMembership(accountID: String, membership: GroupMembership): GroupMembership? {
        // These checks run before any encoding or network call. The accountID argument must equal
        // membership.accountID, and groupID and userID must not be empty strings. Each failure
        // throws GlyphException.
        if (accountID != membership.accountID) {
            throw GlyphException("Account ID differs with that on membership")
        }
        
        if (membership.groupID == "") {
            throw GlyphException("Missing Group ID on membership")
        }
        
        if (membership.userID == "") {
            throw GlyphException("Missing User ID on membership")
        }
        
        // The path takes its group ID from membership.groupID, which the check above has made
        // non-empty.
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(membership.groupID, "UTF-8")
        }
        
        return client.postObject(
            GroupMembership::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/member",
            membership
        )
    }

    suspend fun addMember(accountID: String, groupID: String, group: GroupMembership): GroupMembership? {
        // Posts to the same endpoint as createMembership but without its checks. The groupID
        // argument, not any field of the posted object, picks the path.
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        return client.postObject(
            GroupMembership::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/member",
            group
        )
    }

    suspend fun deleteGroupMember(accountID: String, groupID: String, userID: String) {
        // A Triple lets all three IDs be encoded in a single IO switch and destructured together.
        val (encodedAccountId, encodedGroupId, encodedUserId) = withContext(Dispatchers.IO) {
            Triple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(userID, "UTF-8")
            )
        }
        
        client.delete(
            "/account/$encodedAccountId/group/$encodedGroupId/member/$encodedUserId"
        )
    }
    
    suspend fun updateMemberNotify(accountID: String, groupID: String, options: MemberNotifyOptions) {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // The body carries only the options' name string, under the key notifyOn.
        val body = mapOf("notifyOn" to options.name)
        
        client.postMap(
            "/account/$encodedAccountId/group/$encodedGroupId/memberSettings/",
            body
        )
    }
    
    suspend fun sendGroupMessage(accountID: String, groupID: String, message: MessageFrame): MessageFrame {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // postFrame's reply is decoded as BSON into a MessageFrame. The cast is to a non-null
        // type, so a null decode result throws instead of being returned.
        return EncodingService.getInstance().decodeBsonBuffer(client.postFrame(
            "/account/$encodedAccountId/group/$encodedGroupId/message/",
            message
        ), MessageFrame::class.java) as MessageFrame
    }
    
    suspend fun renameGroup(accountID: String, groupID: String, name: String): Group {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // The new name is sent under the key groupname, and the reply is read as a Group.
        val body = mapOf("groupname" to name)
        
        return client.postJson(
            Group::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/name/",
            body
        )
    }

    suspend fun updateGroupSettings(accountID: String, groupID: String, group: GroupSettingsPayload): Group {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // Same group path as renameGroup but ending in settings/, and the payload object is posted
        // as the body.
        return client.postJson(
            Group::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/settings/",
            group
        )
    }

    suspend fun requestAvatarUpload(accountID: String, userID: String, contentType: String): AvatarPostResponse {
        val (encodedAccountId, encodedUserId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(userID, "UTF-8")
        }
        
        // Only the content type is sent, to a path without a trailing slash. The reply is read as
        // an AvatarPostResponse.
        val body = mapOf("contentType" to contentType)
        
        return client.postAs(
            AvatarPostResponse::class.java,
            "/account/$encodedAccountId/member/$encodedUserId/avatarUpload",
            body
        )
    }

    suspend fun listAccountMemberships(accountID: String): List<Membership> {
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8")
        }
        
        // The path puts membership before the account ID, unlike the member listings. The array is
        // turned into a List before it is returned.
        return client.getJson(
            Array<Membership>::class.java,
            "/account/membership/$encodedAccountId",
            null
        ).toList()
    }

    suspend fun removeAuthenticator(authenticatorId: String) {
        // The authenticator ID is encoded like the device IDs so that it stays a single path
        // segment.
        val encodedAuthenticatorId = withContext(Dispatchers.IO) {
            URLEncoder.encode(authenticatorId, "UTF-8")
        }
        
        client.delete(
            "/auth/authenticator/$encodedAuthenticatorId"
        )
    }
    
    // Account device requests
    
    suspend fun listDevices(accountID: String, userID: String): Array<Device>? {
        val (encodedAccountId, encodedUserId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(userID, "UTF-8")
        }
        
        // Lists a member's devices. The user ID is encoded alongside the account ID so both stay
        // single path segments.
        return client.getJson(
            Array<Device>::class.java,
            "/account/$encodedAccountId/member/$encodedUserId/devices",
            null
        )
    }

    suspend fun addMemberDevice(accountID: String, groupID: String, userID: String, deviceMembership: DeviceMembership): GroupMembership? {
        // All three IDs are encoded in one IO switch.
        val (encodedAccountId, encodedGroupId, encodedUserId) = withContext(Dispatchers.IO) {
            Triple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(userID, "UTF-8")
            )
        }
        
        // The device membership goes to the user's device/ path, and the reply is read as the
        // whole GroupMembership.
        return client.postObject(
            GroupMembership::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/member/$encodedUserId/device/",
            deviceMembership
        )
    }

    suspend fun removeMemberDevice(accountID: String, groupID: String, userID: String, deviceID: String, fromDeviceID: String) {
        // Quadruple is destructured the same way as Triple, so four IDs are encoded in one IO
        // switch.
        val (encodedAccountId, encodedGroupId, encodedUserId, encodedDeviceId) = withContext(Dispatchers.IO) {
            Quadruple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(userID, "UTF-8"),
                URLEncoder.encode(deviceID, "UTF-8")
            )
        }
        
        // fromDeviceID is not URL-encoded here because it goes in the params map rather than the
        // path.
        val params = mapOf("fromDeviceID" to fromDeviceID)
        
        client.delete(
            "/account/$encodedAccountId/group/$encodedGroupId/member/$encodedUserId/device/$encodedDeviceId",
            params
        )
    }

    // Account group requests
    
    suspend fun getGroup(accountID: String, groupID: String): Group? {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // Unlike the other reads, this one uses getBinary and a path without a trailing slash.
        return client.getBinary(Group::class.java, "/account/$encodedAccountId/group/$encodedGroupId")
    }

    suspend fun createUser(
        accountId: String,
        inviteToken: String,
        firstName: String,
        lastName: String,
        emails: Array<String>,
        password: String
    ): TokenResponse? {
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountId, "UTF-8")
        }
        
        // A fresh key pair is made, as in the auth calls. The public key is encoded once and
        // placed in the NewUser body.
        val keyPair = crypto.glyphCrypto.generateKeyPair()
        val encodedPublicKey = crypto.encodePublicKey(keyPair.publicKey)
        
        // The sign-up chain hands on (account, invite token, first name, last name, emails, password).
        val newUser = NewUser(
            firstname = firstName,
            lastname = lastName,
            emails = emails,
            pass = password,
            publicKey = encodedPublicKey
        )
        
        // The invite token is passed as postObject's fourth argument rather than inside NewUser.
        // The account ID is only used in the path.
        val response: EncTokenResponse = client.postObject(
            EncTokenResponse::class.java,
            "/account/$encodedAccountId/user/",
            newUser,
            inviteToken
        )
        
        // The encrypted reply is opened the same way as in logIn and yields the new user's
        // TokenResponse.
        val encryptedData = Base64.getDecoder().decode(response.enc)
        val decryptedData = crypto.decrypt(encryptedData, keyPair.privateKey)
        
        return EncodingService.getInstance().decodeJsonBytes(decryptedData, TokenResponse::class.java) as TokenResponse?
    }
    
    suspend fun updateGroup(group: Group, addSelf: String?): GroupResponse {
        // Make sure that both values are present
        if (group._id == "" || group.accountID == "") {
            throw GlyphException("Missing groupID or accountID")
        }
        
        // Empty IDs have already thrown above. Both are read from the group itself, so the path
        // always matches the posted object.
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(group.accountID, "UTF-8") to URLEncoder.encode(group._id, "UTF-8")
        }
        
        // A null addSelf gives an empty parameter map. For example, addSelf = "u1" gives
        // addSelf=u1.
        val params = addSelf?.let { mapOf("addSelf" to it) } ?: mapOf()
        
        // postJson takes the group as the body and params as its fourth argument, and the reply is
        // read as a GroupResponse.
        return client.postJson(
            GroupResponse::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/",
            group,
            params
        )
    }

    suspend fun requestGroupReset(accountID: String, groupID: String) {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // Only a path is passed, so the reset request carries no body or parameters.
        client.postMap(
            "/account/$encodedAccountId/group/$encodedGroupId/reset"
        )
    }

    suspend fun listDirectMessageGroups(accountID: String, userId: String): List<Group> {
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8")
        }
        
        // launch calls the lambda once for each Group it passes, and each one is appended here.
        // toList returns a copy, so later additions to groupList do not appear in the result.
        val groupList = mutableListOf<Group>()
        
        // The query filters by userHash, taken from the userId argument, and by grouptype dm.
        client.launch(
            Group::class.java,
            "/account/$encodedAccountId/group/",
            mapOf("userHash" to userId, "grouptype" to "dm"),
            { group -> groupList.add(group) }
        )
        
        return groupList.toList()
    }

    suspend fun listGroupMemberships(accountID: String): Array<GroupMembership>? {
        // An empty account ID throws before anything is encoded or sent.
        if (accountID == "") {
            throw GlyphException("Missing account ID")
        }
        
        val encodedAccountId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8")
        }
        
        return client.getJson(
            Array<GroupMembership>::class.java,
            "/account/$encodedAccountId/group/membership/",
            null
        )
    }

    suspend fun listGroupMembers(
        accountID: String,
        groupID: String,
        limit: Int?,
        offset: String?
    ): Array<Membership>? {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // Only non-null arguments become parameters. offset is sent as q, the same key
        // listAccountMembers uses for partialUserID.
        val params = mutableMapOf<String, String>()
        limit?.let { params["limit"] = it.toString() }
        offset?.let { params["q"] = it }
        
        return client.getJson(
            Array<Membership>::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/members",
            params
        )
    }

    suspend fun updateMessage(messageID: String, session: suspend (MessageFrame) -> Unit) {
        // Each frame that launch yields for this message ID is passed to session. Nothing is
        // collected or returned here.
        val encodedMsgId = withContext(Dispatchers.IO) {
            URLEncoder.encode(messageID, "UTF-8")
        }
        
        client.launch(
            MessageFrame::class.java,
            "/message/$encodedMsgId/",
            null,
            session
        )
    }

    suspend fun listMessages(
        accountID: String,
        groupID: String,
        sdate: Instant?,
        session: suspend (MessageFrame) -> Unit
    ) {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // args stays empty when sdate is null, so the call then lists with no date filter.
        val args = mutableMapOf<String, String>()
        sdate?.let {
            // withZone(UTC) is needed because an Instant has no year or hour fields until a zone
            // is supplied. Without it, format throws UnsupportedTemporalTypeException.
            args["sdate"] = DateTimeFormatter.ISO_DATE_TIME
                .withZone(ZoneOffset.UTC)
                .format(it)
        }
        
        // Frames are handed to session one by one, as they are in updateMessage.
        client.launch(
            MessageFrame::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/message",
            args,
            session
        )
    }

    suspend fun addGroupMember(
        accountID: String,
        groupID: String,
        requestorSecret: String,
        requestingKey: String,
        groupMemberType: GroupMemberType
    ): GroupMembership? {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // The body's userID field takes requestorSecret and groupname takes requestingKey.
        // accountID and groupID appear both in the path (encoded) and in the body (raw).
        val body = mapOf(
            "accountID" to accountID,
            "groupID" to groupID,
            "userID" to requestorSecret,
            "groupname" to requestingKey,
            "groupMemberType" to groupMemberType.membertype
        )
        
        return client.postObject(
            GroupMembership::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/member",
            body
        )
    }

    suspend fun ackMessage(accountID: String, groupID: String, msgID: String, ackCount: Int? = null, session: String? = null) {
        // At least one of ackCount and session must be given. If both are null, GlyphException is
        // thrown before any request.
        if (ackCount == null && session == null) {
            throw GlyphException("Have no data to ACK")
        }
        
        // A null session becomes the literal segment all. For example, session = null with msgID
        // "m1" gives the path .../ack/all/m1.
        val (encodedAccountId, encodedGroupId, encodedMsgId, encodedSession) = withContext(Dispatchers.IO) {
            Quadruple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(msgID, "UTF-8"),
                session?.let { URLEncoder.encode(it, "UTF-8") } ?: "all"
            )
        }
        
        // postArgs is null when ackCount is null. For example, ackCount = 3 gives counter=3.
        val postArgs = ackCount?.let { mapOf("counter" to it.toString()) }
        
        // No body is sent, only the optional counter argument. The session segment comes before
        // the message ID.
        client.postMap("/account/$encodedAccountId/group/$encodedGroupId/ack/$encodedSession/$encodedMsgId", null, postArgs)
    }

    suspend fun sendMessage(accountID: String, groupID: String, userID: String, message: MessageFrame): MessageFrame {
        // Same as sendGroupMessage but with the encoded user ID added as a final path segment.
        val (encodedAccountId, encodedGroupId, encodedUserId) = withContext(Dispatchers.IO) {
            Triple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(userID, "UTF-8")
            )
        }
        
        // The BSON reply is decoded into a MessageFrame, and a null result throws at the cast.
        return EncodingService.getInstance().decodeBsonBuffer(client.postFrame(
            "/account/$encodedAccountId/group/$encodedGroupId/message/$encodedUserId",
            message
        ), MessageFrame::class.java) as MessageFrame
    }

    suspend fun listMemberGroupships(accountID: String, groupID: String): Array<GroupMembership>? {
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountID, "UTF-8") to URLEncoder.encode(groupID, "UTF-8")
        }
        
        // Lists the group's member records through the member/ path, with no query parameters.
        return client.getJson(
            Array<GroupMembership>::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/member/",
            null
        )
    }

    suspend fun registerMoneypennyDevice(mpUrl: String, groupToken: String, keyPair: GroupPKI): Device? {
        // The encoded mpUrl fills the account slot of the path and groupToken fills the group
        // slot.
        val (encodedMpUrl, encodedGroupToken) = withContext(Dispatchers.IO) {
            URLEncoder.encode(mpUrl, "UTF-8") to URLEncoder.encode(groupToken, "UTF-8")
        }
        
        // No body is sent. The reply is read as an MpDevice, whose fields may be null.
        val response: MpDevice = client.postAs(
            MpDevice::class.java,
            "/account/$encodedMpUrl/group/$encodedGroupToken/moneypenny/${keyPair.pki}",
            null
        )
        
        // Only a device with an ID, a user and at least one key is usable
        return if (response._id != null && response.userID != null && 
                  (response.publicKey != null || response.kyberKey != null)) {
            // A Device is built from the four checked fields. One of the two keys may still be
            // null, since only one is required.
            Device(
                _id = response._id,
                userID = response.userID,
                publicKey = response.publicKey,
                kyberKey = response.kyberKey
            )
        } else {
            null
        }
    }

    suspend fun sendPrack(accountID: String, groupID: String, msgID: String, counter: String): Boolean {
        // The counter is encoded as text like the IDs. It comes before the message ID in the path.
        val (encodedAccountId, encodedGroupId, encodedMesId, encodedCounter) = withContext(Dispatchers.IO) {
            Quadruple(
                URLEncoder.encode(accountID, "UTF-8"),
                URLEncoder.encode(groupID, "UTF-8"),
                URLEncoder.encode(msgID, "UTF-8"),
                URLEncoder.encode(counter, "UTF-8")
            )
        }
        
        // postAs gets only the reply type and path, with no body.
        val response: PrackResponse = client.postAs(
            PrackResponse::class.java,
            "/account/$encodedAccountId/group/$encodedGroupId/prack/$encodedCounter/$encodedMesId"
        )
        
        // The server's proceed flag is returned as it is.
        return response.proceed
    }

    suspend fun publishGroup(group: PublishableGroup) {
        // Make sure that both values are present
        if (group._id == "" || group.accountID == "") {
            throw GlyphException("Missing group ID")
        }
        
        // Both IDs come from the group object itself, after the empty-string check above.
        val (encodedAccountId, encodedGroupId) = withContext(Dispatchers.IO) {
            URLEncoder.encode(group.accountID, "UTF-8") to URLEncoder.encode(group._id, "UTF-8")
        }
                
        // Unlike updateGroup, this sends a PUT to the same path, with the group encoded to JSON by
        // EncodingService and content type application/json. Nothing is read from the reply.
        client.execute(
            "/account/$encodedAccountId/group/$encodedGroupId/",
            "PUT",
            EncodingService.getInstance().encodeJson(group),
            null,
            null,
            "application/json",
            null
        )
    }
}
