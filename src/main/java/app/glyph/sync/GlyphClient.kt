/*
 * Manages sign-in, tokens, device registration and key setup for the app's group messaging
 * session, then hands the result to the group session and the websocket. The constructor gives one
 * CryptoService to both the API client and the protocol layer, and sets refreshMiddleware as the
 * API client's token provider, so every request path goes through it to get either the stored
 * access token, a refreshed one, or null. Each login flow ends in processAuthData, which sets the
 * user id, token and expiry in memory and in SharedPreferences. didLogin must come after that: it
 * needs userId, registers the device, loads or creates key pairs, gives them to the session and
 * can then connect the socket. prefs should be set before login, because didLogin, refreshSession
 * and logout dereference it with `!!`.
 */
package app.glyph.sync

import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import app.database.impl.KeyEntity
import app.glyph.api.GlyphApiClient
import app.group.CryptoService
import app.group.EncodingService
import app.group.GroupStore
import app.group.MemberHandler
import app.group.MembershipCache
import app.group.GroupService
import app.group.ProtocolService
import app.group.SocketMessageHandler
import app.group.SocketService
import ids.IdGenerator
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.google.firebase.messaging.FirebaseMessaging
import io.galrano.models.AuthKeyAuthMessage
import io.galrano.models.AuthKeyAuthenticationAssertion
import io.galrano.models.ChallengeResponse
import io.galrano.models.ContextResponse
import io.galrano.models.Device
import io.galrano.models.GlyphException
import io.galrano.models.GroupMembership
import io.galrano.models.Membership
import io.galrano.models.MessageFrame
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType
import io.galrano.models.SCRegion
import io.galrano.models.StoredKeys
import io.galrano.models.TokenResponse
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Subclasses supply onDidLogin, which didLogin calls after the device and keys are ready. If
 * memberHandler is null, a new GroupStore is used. fetchStoredData and didLogin cast store to
 * GroupStore, so any handler passed in must be one for those calls to work.
 */
abstract class GlyphClient(memberHandler: MemberHandler?) {
    /**
     * The same instance backs the API client and ProtocolService, and didLogin uses it to generate
     * new key pairs.
     */
    private val cryptoService: CryptoService = CryptoService()
    val authApi: GlyphApiClient = GlyphApiClient(cryptoService)
    val store: MemberHandler = memberHandler ?: GroupStore()

    /**
     * Membership lookups by id in fetchMembershipsById go through this cache, which makes its own
     * calls through authApi.
     */
    private val avatarBuilder: MembershipCache = MembershipCache(authApi)
    /**
     * The session keeps the current user id, device id and keys. Many methods here use its
     * deviceIdOrEmpty, where an empty string means no device has been registered yet.
     */
    val session: GroupService =
        GroupService(ProtocolService(cryptoService), store, avatarBuilder, authApi)

    /**
     * Websocket frames and handleSocketMessage both end up in this handler, which works on the
     * same session.
     */
    private val socketHandler: SocketMessageHandler = SocketMessageHandler(session)
    val webSocket: SocketService = SocketService()

    /**
     * When this is null, processAuthData and saveSession only log a warning. didLogin and
     * refreshSession use `!!` and throw. In logout, a null here jumps to the catch block and skips
     * clearing the stored values.
     */
    var prefs: SharedPreferences? = null

    // These are managed by auth api
    private var accessToken: String? = null
    /**
     * Starting an hour in the past makes isAuthenticated false and makes refreshMiddleware try a
     * refresh until processAuthData sets a real expiry.
     */
    private var accessExpiration: Instant = Instant.now().minus(1, ChronoUnit.HOURS)

    /**
     * Only reset here and in logout; saveSession persists it as epoch seconds.
     */
    private var lastSync: Instant = Instant.now().minus(2, ChronoUnit.HOURS)
    /**
     * Set by fetchContext to the time taken before its request was sent.
     */
    private var lastContextTime: Instant? = null
    /**
     * Filled from the context response and written to storage by saveSession.
     */
    private var deployVersion: String = ""

    /**
     * True after a token response that carried a non-empty refresh token; logout sets it back to
     * false.
     */
    var canRefresh: Boolean = false
    var membershipId: String? = null
    var userId: String? = null
        /**
         * Only processAuthData (from the token's "user" claim) and logout change this, so callers
         * must go through a login flow to set it.
         */
        private set

    private val regions: Map<String, SCRegion> = emptyMap()
    /**
     * Filled when Firebase returns a token successfully. didLogin uses it when present, which
     * saves waiting for Firebase.
     */
    private var cachedPushToken: String? = null
    /**
     * registerPushToken sends this as its third argument, and sends an empty string when it is
     * null.
     */
    var pushToken: String? = null

    /**
     * Set to true by verifyAuthCode, loginWithPasskey and signInWithAccount before processAuthData
     * runs, so the flag written there already includes that login. signInWithCode and token
     * refreshes leave it as it is.
     */
    var hasLoggedIn = false

    /**
     * This device name is sent with every device registration in didLogin.
     */
    private val deviceName: String = Build.DEVICE

    init {
        // Requests from authApi.client ask refreshMiddleware for a token by path. Expiry checks
        // and refreshes therefore happen there, not in each caller.
        authApi.client.tokenProvider = { path -> refreshMiddleware(path) }
        // The push token arrives asynchronously; until this listener fires, cachedPushToken stays
        // null and didLogin has to wait for the token itself.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A failed task leaves the cache null, so didLogin asks Firebase again.
                cachedPushToken = task.result
            }
        }
    }

    suspend fun fetchAccessToken(refreshToken: String): String {
        // A null response fails here with a NullPointerException before any state changes.
        // Otherwise processAuthData replaces the token, user id and expiry.
        val resp = authApi.refreshToken(refreshToken)!!
        processAuthData(resp)
        return resp.accessToken
    }


    /**
     * Sends an update of our push token to the server.
     */
    suspend fun registerPushToken(token: String) {
        val deviceID = session.deviceIdOrEmpty
        // An empty id means didLogin has not registered this device yet, so the server would have
        // nothing to attach the token to.
        if (deviceID == "") {
            throw GlyphException("no deviceID set. Not sending push token")
        }
        this.authApi.registerPushToken(deviceID, token, this.pushToken ?: "")
    }

    /**
     * Sets the current membership and writes a snapshot of the in-memory session, with times as
     * epoch seconds. It does not write the refresh token; only processAuthData stores that.
     */
    fun saveSession(id: String) {
        membershipId = id

        val prefs = this.prefs
        if (prefs == null) {
            logger.warning("Shared preferences is null. Cannot save refresh token")
        } else {
            logger.info("GlyphClient.updated() saving membership: " + membershipId + " user: " + userId)
            // The core-ktx edit block applies its changes asynchronously by default.
            prefs.edit {
                putString("glyphCurMemberID", this@GlyphClient.membershipId)
                    .putString("glyphCurUserID", this@GlyphClient.userId)
                    .putString("glyphAccessToken", this@GlyphClient.accessToken)
                    .putLong("glyphAccessExpiration", this@GlyphClient.accessExpiration.epochSecond)
                    .putLong("glyphLastSync", this@GlyphClient.lastSync.epochSecond)
                    .putString("glyphDeployVersion", this@GlyphClient.deployVersion)
                    .putBoolean("glyphCanRefresh", this@GlyphClient.canRefresh)
                    .putBoolean("glyphHasLoggedIn", this@GlyphClient.hasLoggedIn)
            }
        }
    }

    /**
     * Throws GlyphException through getSocketUrl when there is no device id. Returns quietly when
     * no token is available, for example when there is no stored refresh token.
     */
    suspend fun connectWebSocket(scope: CoroutineScope = GlobalScope) {
        val (url, token) = getSocketUrl()

        if (token == null) {
            return
        }

        Log.i("glyph", "starting websock w/ url: $url")

        // The function reference, not the values already fetched, is handed over, so SocketService
        // can get a current URL and token whenever it needs one.
        this.webSocket.start(::getSocketUrl, this.socketHandler, scope)
    }

    /**
     * Works in two steps: authApi returns an upload URL and the final avatar URL, then the raw
     * bytes are sent with a PUT to the upload URL. An empty accountID or userID stops it before
     * any request.
     */
    suspend fun uploadAvatar(membership: Membership, filename: String, data: ByteArray) {
        if (membership.accountID == "" || membership.userID == "") {
            throw GlyphException("Missing accountID or userID")
        }
        val resp = this.authApi.requestAvatarUpload(
            membership.accountID,
            membership.userID,
            filename
        )

        // HttpURLConnection blocks, so the transfer runs on the IO dispatcher instead of the
        // caller's thread.
        withContext(Dispatchers.IO) {
            // the picture goes to the upload URL the server gave (its type is what filename carries)
            (URL(resp.uploadUrl).openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"
                doOutput = true
                setRequestProperty("Content-Type", filename)
                outputStream.use { it.write(data) }
                // Reading responseCode completes the request. A status of 400 or above throws
                // after disconnecting, so avatarURL only changes after a successful upload.
                val status = responseCode
                disconnect()
                if (status >= 400) throw GlyphException("Avatar upload failed: $status")
            }
            membership.avatarURL = resp.avatarUrl
        }
    }

    suspend fun fetchMemberships(accountID: String, groupId: String, limit: Int?, offset: String): Array<Membership> {
        // A null list fails with a NullPointerException. Each returned membership is changed in
        // place to get its initials before the array is returned.
        val memberships = authApi.listGroupMembers(accountID, groupId, limit, offset)!!

        for (membership in memberships) {
            membership.avatarText = MembershipCache.initials(membership)
        }

        return memberships
    }

    suspend fun requestAuthChallenge(email: String, userID: String?): ChallengeResponse {
        // No access token is attached because "/authn/challenge/" is in refreshMiddleware's list
        // of paths that get null. userID may be null and is sent as such.
        return this.authApi.client.postAs(ChallengeResponse::class.java, "/authn/challenge/", mapOf("email" to email, "userID" to userID))
    }

    val currentDeviceId: String?
        get() {
            // Turns the session's empty-string convention into null for callers.
            return if (session.deviceIdOrEmpty == "") null else session.deviceIdOrEmpty
        }

    suspend fun fetchAccountMemberships(): Array<Membership> {
        // Without a signed-in user, an empty string is passed as the user id.
        val memberships = this.authApi.listAccountMemberships(this.userId ?: "").toTypedArray()

        for (membership in memberships) {
            // With no account name, the first two characters of accountID are used in upper case,
            // e.g. "ab12" gives "AB".
            if (membership.accountname == "") {
                membership.buttonText = membership.accountID.substring(0, 2).uppercase()
            } else {
                val words = membership.accountname.split(" ")
                // With two or more words, the first letters of the first two are joined without
                // changing case, e.g. "north River" gives "nR". A single word gives its first two
                // letters in upper case, e.g. "acme" gives "AC".
                if (words.size >= 2) {
                    membership.buttonText = words[0].substring(0, 1) + words[1].substring(
                        0,
                        1
                    )
                } else if (words.isNotEmpty()) {
                    membership.buttonText = words[0].substring(0, 2).uppercase()
                }
            }
            membership.avatarText = MembershipCache.initials(membership)
        }

        return memberships
    }

    /**
     * Errors are logged and not rethrown, so callers get no sign that a fetch failed.
     */
    suspend fun fetchNewMessages() {
        try {
            this.session.fetchNewMessages()
        } catch (err: Exception) {
            logger.severe("Error getting new messages: " + err.stackTraceToString())
        }
    }

    /**
     * A hook that subclasses can override. The base version does the same fetch as
     * fetchNewMessages and also swallows errors.
     */
    open suspend fun onNewMessages() {
        try {
            this.session.fetchNewMessages()
        } catch (err: Exception) {
            logger.severe("Error getting new messages: " + err.stackTraceToString())
        }
    }

    open suspend fun handleSocketMessage(buffer: ByteBuffer) {
        try {
            // Any decoding or handling error is logged and the frame is dropped, so one bad frame
            // does not throw out of this method.
            val frame = EncodingService.getInstance().decodeBsonBuffer(buffer, MessageFrame::class.java) as MessageFrame
            this.socketHandler.handle(frame)
        } catch (err: Exception) {
            logger.severe("Error processing socket message: " + err.stackTraceToString())
        }
    }

    suspend fun fetchStoredData(groupId: String): Any? {
        return (this.store as GroupStore).loadGroup(groupId)
    }

    /**
     * Only checks the in-memory token and expiry and never refreshes; refreshSession and
     * refreshMiddleware use the same test.
     */
    fun isAuthenticated(): Boolean {
        val now = Instant.now()
        logger.info("isAuthed val, exp: " + this.accessExpiration + " " + now + " " + this.lastSync)
        return this.accessToken != null && this.accessExpiration.isAfter(now)
    }

    suspend fun joinGroup(accountId: String, groupId: String, version: GroupMembership) {
        // userId is only set by processAuthData, so this throws until a login flow has finished.
        val userID = this.userId ?: throw GlyphException("No userID set")
        try {
            this.session.joinGroup(
                accountId,
                userID,
                groupId,
                version
            )
        } catch (err: Exception) {
            // The failure is logged here and still rethrown to the caller.
            logger.severe("Failed joining group: " + err.stackTraceToString())
            throw err
        }
    }

    /**
     * Takes the member out of the group on the server, then drops the group from this device.
     */
    suspend fun leaveGroup(accountID: String, groupID: String, membership: GroupMembership) {
        // The server delete comes first. If it throws, the group stays on the device. If loadTree
        // finds no tree, nothing is deleted locally.
        this.authApi.deleteGroupMember(accountID, groupID, membership.userID)
        this.session.loadTree(groupID)?.let { this.session.deleteGroup(it, true) }
    }

    suspend fun verifyAuthCode(email: String, password: String, code: String): String? {
        // Returns the "user" claim that processAuthData read, or null when the token could not be
        // decoded.
        val resp = authApi.logIn(email, password, code)!!
        this.hasLoggedIn = true
        return processAuthData(resp)
    }

    suspend fun loginWithPasskey(assertion: String, nickname: String) {
        // Expects a passkey assertion object with id, rawId, type and a response object. The cast
        // fails if the top-level JSON is not an object.
        val jsonAssertion = JSONTokener(assertion).nextValue() as JSONObject
        // The binary fields use URL-safe Base64, so the URL decoder is needed; getString throws if
        // any field, including userHandle, is missing.
        val decoder = Base64.getUrlDecoder()

        val jsonResponse: JSONObject = jsonAssertion.getJSONObject("response")

        val passkeyId = jsonAssertion.getString("id")
        val passkeyRawId = decoder.decode(jsonAssertion.getString("rawId"))
        val passkeyType = jsonAssertion.getString("type")

        val response = AuthKeyAuthenticationAssertion(
            decoder.decode(jsonResponse.getString("authenticatorData")),
            decoder.decode(jsonResponse.getString("clientDataJSON")),
            decoder.decode(jsonResponse.getString("signature")),
            decoder.decode(jsonResponse.getString("userHandle")),
        )

        val msg = AuthKeyAuthMessage(passkeyId, passkeyRawId, passkeyType, response)

        // nickname goes along with the assertion; a null response fails with a
        // NullPointerException before any state is set.
        val resp = authApi.logInWithAuthKey(msg, nickname)!!
        this.hasLoggedIn = true
        processAuthData(resp)
    }

    /**
     * The try block clears the server session, socket and stored tokens; a failed server call is
     * logged and the local clearing still runs, while if anything else there throws, the rest of it
     * is skipped. The lines after the try always reset the in-memory token, expiry,
     * sync time and membership.
     */
    suspend fun logout() {
        try {
            // runCatching keeps a failed server logout from skipping the socket stop and token
            // clearing below.
            runCatching { this.authApi.client.postMap("/auth/logout") }
                .onFailure { logger.severe("Error logging out: " + it.stackTraceToString()) }

            this.webSocket.stop()

            this.accessToken = null
            this.userId = null
            this.accessExpiration = Instant.now().minusSeconds(120)
            this.canRefresh = false

            // This clears only the listed keys. glyphHasLoggedIn, glyphLastSync,
            // glyphDeployVersion and the per-user "dev" device-id entry stay in storage.
            this.prefs!!.edit {
                putString("glyphRefreshToken", null)
                    .putString("glyphAccessToken", null)
                    .putLong("glyphAccessExpiration", 0)
                    .putBoolean("glyphCanRefresh", false)
                    .putString("glyphCurMemberID", null)
                    .putString("glyphCurUserID", null)
            }
        } catch (e: Exception) {
            logger.severe("Error logging out: " + e.stackTraceToString())
        }

        this.accessToken = null
        // These are the same past values the fields start with, so a new login begins from the
        // state of a fresh client.
        this.accessExpiration = Instant.now().minus(1, ChronoUnit.HOURS)
        this.lastSync = Instant.now().minus(2, ChronoUnit.HOURS)
        this.membershipId = null
    }

    suspend fun fetchGroupMemberships(accountID: String, limit: Int?, offset: String): Array<Membership> {
        // A null result fails with a NullPointerException; each membership then gets its initials
        // in place.
        val memberships = this.authApi.listAccountMembers(accountID, limit, offset)!!

        for (membership in memberships) {
            membership.avatarText = MembershipCache.initials(membership)

        }

        return memberships
    }

    suspend fun fetchMembershipsById(ids: Set<String>, accountID: String): Map<String, Membership> {
        // The cache decides which ids it fetches. The returned map's values are changed in place
        // to add initials.
        val memberships = avatarBuilder.getMembers(ids, accountID)


        for (membership in memberships.values) {
            membership.avatarText = MembershipCache.initials(membership)
        }

        return memberships
    }


    /**
     * Every token response goes through here. It returns the user id read from the token, and
     * callers such as verifyAuthCode pass that on.
     */
    fun processAuthData(data: TokenResponse): String? {
        logger.info("processAuthData: token expires: " + data.expiresIn)
        this.accessToken = data.accessToken

        var user: String? = null
        try {
            // asString gives null when there is no "user" claim, so both a missing claim and an
            // undecodable token leave userId null.
            user = JWT(data.accessToken).getClaim("user").asString()
        } catch (e: DecodeException) {
            // an unreadable token leaves the user unset
        }

        this.userId = user

        logger.info("processAuthData: userID: $user")

        val now = Instant.now()

        // expiresIn is in seconds, e.g. 3600 makes the token valid until one hour after now.
        this.accessExpiration = now.plusSeconds(data.expiresIn.toLong())

        logger.info("processAuthData: exp: " + this.accessExpiration + " now: " + now)
        // An empty refresh token means no later refresh is possible, and the stored flag below is
        // set the same way.
        this.canRefresh = data.refreshToken != ""

        val prefs = this.prefs
        if (prefs == null) {
            logger.warning("Shared preferences is null. Cannot save refresh token")
            return user
        } else {
            prefs.edit {
                val scope = this
                with(scope) {
                    // The refresh token is stored only here, even when it is empty.
                    // refreshMiddleware and refreshSession read it back under the same key.
                    putString("glyphRefreshToken", data.refreshToken)
                        .putString("glyphAccessToken", this@GlyphClient.accessToken)
                        .putLong("glyphAccessExpiration", this@GlyphClient.accessExpiration.epochSecond)
                        .putString("glyphCurUserID", user)
                        .putBoolean("glyphCanRefresh", data.refreshToken != "")
                        .putBoolean("glyphHasLoggedIn", this@GlyphClient.hasLoggedIn)
                }
            }
            return user
        }
    }

    suspend fun fetchContext() {
        // Captured before the request, so lastContextTime records when the fetch started, not when
        // it finished.
        val now = Instant.now();

        // "/context/" is one of the paths refreshMiddleware sends without a token, so this works
        // before login.
        val res = this.authApi.client.getJson(ContextResponse::class.java, "/context/", null)

        val regionMap = mutableMapOf<String, SCRegion>()

        for (region in res.regions) {
            regionMap[region.id] = region
        }

        this.deployVersion = res.deployVersion
        val apiKey = res.opentokApiKey

        this.lastContextTime = now
    }

    /**
     * Only called on the full registration path of didLogin, with the db key the server sent for
     * the device; the fast path skips it.
     */
    abstract suspend fun onDidLogin(userID: String, dbKey: ByteArray)

    suspend fun didLogin(connect: Boolean): String {
        // Without a cached token, this suspends until Firebase finishes its token task and uses
        // that result.
        var pushKey: String = this.cachedPushToken ?: suspendCoroutine { cont ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                cont.resume(task.result)
            }
        }

        val userID = this.userId ?: throw GlyphException("No user data available with call to didLogin()")

        // Open the current db
        val store = this.store as GroupStore

        logger.info("GlyphClient.didLogin open: " + (store.database != null) + " cur: " + this.session.userIdOrEmpty + " newU: " + userID + " dev: " + this.session.deviceIdOrEmpty)
        // Fast path: if the database is open for the same user and a device id is known, the
        // existing session is reused without calling the server.
        if (store.database != null && this.session.userIdOrEmpty == userID && this.session.deviceIdOrEmpty != "") {
            if (connect) {
                this.connectWebSocket()
            }
            return this.session.deviceIdOrEmpty
        } else {
            // The first registration sends an empty device id and no public keys. The server's
            // reply gives the device id, the db key and any keys it already has.
            val tmpDevice = Device.makeMyDevice("", userID, pushKey, this.deviceName)
            var dbKey: ByteArray
            var device = this.authApi.client.postJson(
                Device::class.java,
                "/device/register/",
                tmpDevice
            )

            // Without a db key the local store cannot be opened, so didLogin stops here.
            if (device.dbKey != null) {
                dbKey = device.dbKey!!
            } else {
                logger.severe("No dbKey supplied from server!!!")
                throw GlyphException("Missing db key")
            }


            val store = this.store as GroupStore
            // The local store is opened with the key the server sent for this device.
            store.open(userID, dbKey)

            var keys: StoredKeys? = store.loadLatestKeys()

            // When no keys are stored, or the public key is empty, it creates three pairs: a Java
            // key pair, an encryption pair and a signing pair. It saves them as one BSON record in
            // a KeyEntity stamped with the current epoch second.
            if (keys == null || keys.publicKey.isEmpty()) {
                logger.info("Making new key pairs")
                val p1 = this.cryptoService
                val kp = p1.generateKeyPair()

                val encryptionKeys = p1.glyphCrypto.generateKeyPair()
                val dkp = p1.glyphCrypto.generateSigningKeyPair()

                val id = IdGenerator().generate()
                val pbyts = kp.public.encoded
                val pkeys = kp.private.encoded

                val kpb = encryptionKeys.publicKey.copyKeyBytes()
                val kpk = encryptionKeys.privateKey.copyKeyBytes()

                val dkpb = dkp.publicKey.copyKeyBytes()
                val dkpk = dkp.privateKey.copyKeyBytes()

                keys =
                    StoredKeys(id, pbyts, pkeys, kpb, kpk, dkpb, dkpk)

                val store = this.store as GroupStore

                // A closed database would make the `!!` below fail, so it is turned into a
                // GlyphException here.
                if (store.database == null) {
                    throw GlyphException("DB is closed")
                }

                val bytes = EncodingService.getInstance().encodeBson(keys)

                val membershipDao = store.database!!.membershipDao()
                membershipDao.save(
                    KeyEntity(
                        keys._id,
                        Instant.now().epochSecond,
                        bytes
                    )
                )
            }

            // getting keys to see if we need to update the server with them
            val e = Base64.getEncoder()
            // Both local public keys are Base64-encoded so they can be compared with the strings
            // the server returned for the device.
            var kbyts = e.encodeToString(keys.publicKey)
            var kpub = e.encodeToString(keys.kyberPublicKey)

            var keysValid = false
            // The keys count as valid only when the server has both keys and each matches the
            // local one. If the server lacks either key or either differs, the device is
            // registered again with all three public keys under the id it already has.
            if (device.publicKey != null && device.kyberKey != null) {
                if (device.publicKey == kbyts && device.kyberKey == kpub) {
                    keysValid = true
                }
            }
            if (!keysValid) {
                // update the device

                val dsaPublicKey = e.encodeToString(keys.diPublicKey)

                val tmpDevice = Device.makeMyDevice(
                    device._id,
                    userID,
                    pushKey,
                    this.deviceName,
                    kbyts,
                    kpub,
                    dsaPublicKey
                )

                logger.info("registering new keys for device")
                device = this.authApi.client.postJson(
                    Device::class.java,
                    "/device/register/",
                    tmpDevice
                )
            }

            // After a re-registration this id comes from the second reply.
            val deviceID = device._id

            // Saving the device id for the user
            var deviceIdPrefKey = "dev" + userID


            this.prefs!!.edit().putString(deviceIdPrefKey, deviceID).apply()

            // The session gets the user, device and keys before onDidLogin and the socket
            // connection, so both can use them.
            this.session.setUser(userID, deviceID, keys)

            // Open the msg database
            logger.info("GlyphClient.didLogin() calling onDidLogin")
            // The db key passed on is read from the device object as it is at this point, which
            // after re-registration is the second reply.
            this.onDidLogin(userID, device.dbKey!!)

            // Connect to the websocket if we need to
            if (connect) {
                this.connectWebSocket()
            }

            return device._id
        }
    }

    /**
     * Errors are logged and not rethrown, like the other message fetches here.
     */
    suspend fun syncMessages(token: String, groupId: String, actionTime: Instant) {
        try {
            session.fillStoredMessages(token, groupId, actionTime)
        } catch (e: Exception) {
            logger.severe("Error filling stored messages: " + e.stackTraceToString())
        }
    }

    /**
     * Returns false if the current token is still valid or no refresh token is stored, and true
     * once a new access token has been fetched. Errors from the context or token calls propagate.
     */
    suspend fun refreshSession(): Boolean {
        val now = Instant.now()
        if (this.accessToken != null && this.accessExpiration.isAfter(now)) {
            logger.info("GlyphClient.refresh() already authed, not refreshing")
            return false
        }

        logger.info("GlyphClient.refresh() getting context")

        // we want to refresh the context if we need to do anything
        fetchContext()

        val prefs = prefs!!

        val refreshToken = prefs.getString("glyphRefreshToken", null)

        if (refreshToken == null) {
            logger.severe("Failed getting refresh token")
            return false
        } else {
            logger.info("GlyphClient.refresh() have refresh token, getting new access token")
            // fetch a new access token
            fetchAccessToken(refreshToken)
            return true
        }
    }

    suspend fun requestInviteCode(code: String): Pair<*, *> {
        // A null response fails with a NullPointerException; the pair holds the invite and its
        // token in that order.
        val resp = authApi.validateInviteCode(code)!!
        return Pair(resp.invite, resp.token)
    }

    suspend fun fetchResetToken(code: String): String {
        // Throws a NullPointerException on a null response instead of returning an empty token.
        val resp = authApi.validateResetCode(code)!!
        return resp.token
    }

    suspend fun getSocketUrl(): Pair<String, String?> {
        // Needs didLogin to have registered the device, because the device id is part of the
        // socket path.
        val deviceID = session.deviceIdOrEmpty
        if (deviceID == "") {
            throw GlyphException("no deviceID set for websocket")
        }

        // Under the "/socket/" path this returns the current token, refreshes it if a refresh
        // token is stored, or gives null.
        val token = refreshMiddleware("/socket/")

        // The socket is on the REST host (glyph.api.host / glyph.api.scheme), wss for https.
        val scheme = if (authApi.client.scheme == "https") "wss://" else "ws://"
        return Pair(
            scheme + authApi.client.host + "/socket/" + deviceID,
            token
        )
    }

    suspend fun signInWithTokens(hashash256: String, email: String, token: String): Boolean {
        // The passkey sign-in: the assertion JSON and the challenge token (see loginWithPasskey).
        loginWithPasskey(hashash256, token)
        // Failures come out as exceptions from loginWithPasskey, so this never returns false.
        return true
    }

    suspend fun signInWithCode(code: String) {
        // Unlike the other sign-in flows, this leaves hasLoggedIn unchanged before storing the
        // tokens.
        val resp = authApi.claimAccount(code)!!
        processAuthData(resp)
    }

    suspend fun signInWithAccount(
        accountId: String,
        inviteToken: String,
        firstName: String,
        lastName: String,
        emails: Array<String>,
        password: String
    ) {
        val resp = authApi.createUser(accountId, inviteToken, firstName, lastName, emails, password)!!

        // Set before processAuthData so the stored glyphHasLoggedIn is true.
        hasLoggedIn = true
        processAuthData(resp)
    }

    /**
     * Checks in order: listed paths get null; a valid in-memory token is returned as is; otherwise
     * the stored refresh token is used, except for "/device/log/" and "/auth/pw/", which get null.
     * Paths must match exactly, including trailing slashes.
     */
    suspend fun refreshMiddleware(path: String): String? {
        // these paths are called without an access token
        when (path) {
            "/auth/pwrequest/",
            "/auth/login/",
            "/authn/challenge/",
            "/auth/validate_token/",
            "/auth/validate_code",
            "/auth/token/",
            "/auth/validate_reset_code",
            "/context/" -> {
                return null
            }
        }

        val now = Instant.now()
        // The expiry is checked first, so a token that has expired is never returned even though
        // it is still held.
        if (this.accessExpiration.isAfter(now) && this.accessToken != null) {
            return this.accessToken
        }

        if (path != "/device/log/" && path != "/auth/pw/") {
            val prefs = this.prefs
            if (prefs == null) {
                logger.info("GlyphClient.refreshMiddleware() no shared prefs, path: $path")
                return null
            } else {
                val refreshToken = prefs.getString("glyphRefreshToken", null)
                if (refreshToken != null) {
                    logger.info("GlyphClient.refreshMiddleware() getting new tokens")
                    // Errors from the refresh propagate to the request that asked for the token.
                    return fetchAccessToken(refreshToken)
                }
            }
        }

        return null
    } companion object {
        private val logger = Logger.getLogger("glyph")

        /** The app's one client (GlyphMessageClient.instance()). */
        @JvmStatic
        fun shared(): GlyphClient = app.messaging.sync.GlyphMessageClient.instance()

        @JvmStatic
        fun hasPermission(membership: Membership?, level: PermissionLevel, perm: PermissionType): Boolean {
            // A null membership, no perms map, or no entry for perm all give false.
            val granted = membership?.perms?.get(perm) ?: return false
            // Bitmask check: every bit of the required level must be present. For example, granted
            // 0b011 passes a required 0b010 but fails 0b100.
            return (granted.level and level.level) == level.level
        }

        @JvmStatic
        fun membershipTitle(myUserID: String, memberships: List<Membership>): String {
            // With exactly one membership its full name is returned, even when it belongs to
            // myUserID.
            if (memberships.size == 1) {
                val membership = memberships[0]
                return membership.firstname + " " + membership.lastname
            }
            var title = ""
            // Sorted by first name, with the caller left out and the rest joined by ", ". For
            // example, members Bo Li, Al Ng and the caller give "Al Ng, Bo Li", and an empty list
            // gives "".
            for (membership in memberships.sortedWith(compareBy { it.firstname })) {
                if (membership.userID != myUserID) {
                    if (title != "") {
                        title = "$title, "
                    }
                    title = title + membership.firstname + " " + membership.lastname
                }
            }
            return title
        }
    }

}
