package stubs.server

import app.group.EncodingService
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.galrano.glyph_crypto.GlyphCrypto
import io.galrano.models.*
import org.bson.BsonBinary
import org.bson.BsonDocument
import org.bson.BsonString
import org.bson.RawBsonDocument
import org.bson.codecs.BsonDocumentCodec
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the app's messaging server, which can't be had: an in-memory HTTP server on a
 * loopback port with the REST endpoints that app.glyph.api.GlyphApiClient and
 * app.glyph.sync.GlyphClient call. Every reply is built from what earlier calls stored. Token
 * replies are encrypted to the client's Kyber public key (io.galrano.glyph_crypto). Passkeys and
 * OTP stand for outside services: the server keeps what was registered and accepts what matches.
 */
class GlyphServer(port: Int = 0, private val tokenSeconds: Int = 3600) {
    class ApiError(val status: Int, val code: GlyphErrorCode, message: String) : Exception(message)
    private class UserRec(val id: String, var email: String, var password: String, var firstname: String,
                          var lastname: String, var otp: String? = null)
    private class Session(val userID: String, val expires: Instant)
    private class Frame(val frame: MessageFrame, val recipients: Set<String>, val acked: MutableSet<String> = mutableSetOf(),
                        val pracks: MutableMap<String, String> = mutableMapOf(), val delivered: MutableSet<String> = mutableSetOf())
    private class Req(val ex: HttpExchange, val seg: List<String>, val query: Map<String, String>, val body: ByteArray) {
        val method: String get() = ex.requestMethod
        var user: String? = null
        fun map(): Map<String, Any?> = Gson().fromJson<Map<String, Any?>>(String(body), Map::class.java) ?: emptyMap()
    }

    private val codec = EncodingService.getInstance()
    private val crypto = GlyphCrypto()
    private val random = SecureRandom()
    private val jwtKey = ByteArray(32).also { random.nextBytes(it) }
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** The socket side (SocketHub): its front port takes REST and socket requests alike. */
    private val hub = SocketHub(port, { http.address.port }) { token, deviceID ->
        synchronized(this) { sessions[token]?.userID.let { it != null && devices[deviceID]?.userID == it } }
    }

    private val accounts = mutableMapOf<String, String>()                         // id -> name
    private val users = mutableMapOf<String, UserRec>()
    private val members = mutableMapOf<String, MutableMap<String, Membership>>()  // account -> user -> membership
    private val invites = mutableMapOf<String, AccountInvite>()                   // code -> invite
    private val inviteTokens = mutableMapOf<String, String>()                     // token -> code
    private val resetCodes = mutableMapOf<String, String>()                       // code -> user
    private val resetTokens = mutableMapOf<String, String>()                      // token -> user
    private val sessions = mutableMapOf<String, Session>()                        // access token
    private val refreshTokens = mutableMapOf<String, String>()                    // refresh token -> user
    private val authenticators = mutableMapOf<String, String>()                   // credential id -> user
    private val platformKeys = mutableSetOf<String>()                             // credential ids of platform authenticators
    private val otpSecrets = mutableMapOf<String, String>()                       // user -> confirmed authenticator-app secret
    private val pendingOtp = mutableMapOf<String, String>()                       // user -> secret given, not yet confirmed
    private val challenges = mutableMapOf<String, String>()                       // challenge token -> user
    private val devices = mutableMapOf<String, Device>()
    private val dbKeys = mutableMapOf<String, ByteArray>()                        // user -> database key
    val pushTokens = mutableMapOf<String, Pair<String, String>>()                 // device -> (token, bundleID)
    private val groups = mutableMapOf<String, Group>()
    private val published = mutableMapOf<String, Map<String, Any?>>()
    private val resets = mutableSetOf<String>()
    private val groupMembers = mutableMapOf<String, MutableMap<String, GroupMembership>>() // group -> user
    private val frames = mutableListOf<Frame>()
    private val avatars = mutableMapOf<String, String>()                          // slot -> account/user
    private val avatarData = mutableMapOf<String, Pair<String, ByteArray>>()      // slot -> (content type, picture)

    val port: Int get() = hub.port
    /** What GlyphClient's glyph.api.host setting takes. */
    val host: String get() = "127.0.0.1:$port"
    /** The context reply (deploy version, regions); set from the start command. */
    var context = ContextResponse("dev", 1, "", arrayOf(SCRegion("local", "127.0.0.1", "local", "local")))

    init {
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun start(): GlyphServer = apply { http.start(); hub.start() }
    fun stop() { hub.stop(); http.stop(0) }

    // What the operator does outside the app: accounts and their invite codes, and the codes a
    // password-reset request would send by mail.

    fun addAccount(name: String): String = newId().also { accounts[it] = name; members[it] = mutableMapOf() }

    fun addInvite(accountID: String, code: String, email: String? = null, userID: String? = null) {
        val now = Instant.now()
        invites[code] = AccountInvite(newId(), "", accountID, "", userID, InviteType.individual, accounts.getValue(accountID),
            MemberType.paid, MemberRole.user, email, null, AccountPermissions(PermissionLevel.rw, PermissionLevel.rw, PermissionLevel.read, PermissionLevel.read),
            null, now, now.plusSeconds(86400), now)
    }

    @Synchronized
    fun resetCodeFor(email: String): String? = resetCodes.entries.lastOrNull { users[it.value]?.email == email }?.key

    @Synchronized
    fun addAuthenticator(userID: String, credentialID: String, platform: Boolean = false) {
        authenticators[credentialID] = userID
        if (platform) platformKeys.add(credentialID)
    }

    /** A device the user signed in on elsewhere (another phone, a browser), last seen at modified. */
    @Synchronized
    fun addDevice(userID: String, name: String, modified: Instant): String =
        newId().also { devices[it] = Device(it, userID, displayString = name, created = modified, modified = modified) }

    @Synchronized
    fun hasDevice(deviceID: String): Boolean = deviceID in devices

    /** The user's passkeys and security keys (credential ids), as registered. */
    @Synchronized
    fun authenticatorsOf(userID: String): Set<String> = authenticators.filterValues { it == userID }.keys

    /** The user's confirmed authenticator-app secret, or null. */
    @Synchronized
    fun otpSecretOf(userID: String): String? = otpSecrets[userID]

    /** The code an authenticator app shows now for a base32 secret. */
    fun otpCode(secret: String, at: Instant = Instant.now()): String = totp(secret, at.epochSecond)

    /** The user's authenticator-app secret (base32); sign-in then asks for its current code. */
    @Synchronized
    fun setOtp(userID: String, otp: String?) { users.getValue(userID).otp = otp }

    /** Ends the user's sessions (signed out elsewhere): its access and refresh tokens are refused from now on. */
    @Synchronized
    fun endSessions(userID: String) { sessions.values.removeIf { it.userID == userID }; refreshTokens.values.removeIf { it == userID } }

    @Synchronized
    /** The operator lets the user's account memberships archive groups. */
    fun allowArchiving(email: String) { members.values.forEach { m -> m[userIdOf(email)]?.apply { canArchive = true; mustArchive = false } } }

    @Synchronized
    /** The account the user is a member of. */
    fun accountOf(userID: String): String = members.entries.first { userID in it.value }.key

    fun userIdOf(email: String): String? = users.values.firstOrNull { it.email == email }?.id

    private fun handle(ex: HttpExchange) {
        try {
            val seg = ex.requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val query = ex.requestURI.rawQuery?.split("&")?.associate {
                val kv = it.split("=", limit = 2)
                kv[0] to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            } ?: emptyMap()
            val req = Req(ex, seg, query, ex.requestBody.readBytes())
            val token = ex.requestHeaders.getFirst("Authorization")
            if (token != null) {
                val s = sessions[token]
                if (s != null) {
                    if (s.expires.isBefore(Instant.now())) throw ApiError(401, GlyphErrorCode.expired, "Token expired")
                    req.user = s.userID
                }
            }
            route(req)
        } catch (e: ApiError) {
            reply(ex, e.status, "application/json", Gson().toJson(mapOf("code" to e.code.name, "message" to e.message)).toByteArray())
        } catch (e: Throwable) {
            reply(ex, 400, "application/json", Gson().toJson(mapOf("code" to GlyphErrorCode.basic.name, "message" to e.toString())).toByteArray())
        }
    }

    private fun reply(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private fun json(r: Req, obj: Any) = reply(r.ex, 200, "application/json", codec.encodeJson(obj))
    private fun bson(r: Req, obj: Any) = reply(r.ex, 200, "application/bson", codec.encodeBson(obj))
    private fun empty(r: Req) = reply(r.ex, 200, "application/json", ByteArray(0))
    private fun stream(r: Req, items: List<Any>) =
        reply(r.ex, 200, "application/bson", items.fold(ByteArray(0)) { acc, it -> acc + (if (it is Group) groupBson(it) else codec.encodeBson(it)) })
    private fun raw(r: Req, doc: BsonDocument) = reply(r.ex, 200, "application/bson", rawBytes(doc))
    private fun rawBytes(doc: BsonDocument) = RawBsonDocument(doc, BsonDocumentCodec()).byteBuffer.let { b -> ByteArray(b.remaining()).also { b.get(it) } }

    /** A group as the server has it: the app's codec writes the group secrets, which never leave a client, so they are dropped. */
    private fun groupBson(g: Group): ByteArray {
        val e = ByteArray(0)
        val doc = EncodingService.decodeRawBson(codec.encodeBson(g.copy(senderDataSecret = e, exporterSecret = e,
            authenticationSecret = e, confirmationKey = e, membershipKey = e, nextInitSecret = e)))
        listOf("sender_data_secret", "exporter_secret", "authentication_secret", "confirmation_key", "membership_key", "next_init_secret").forEach { doc.remove(it) }
        return rawBytes(doc)
    }
    @Suppress("UNCHECKED_CAST")
    private fun <T> fromJson(r: Req, clazz: Class<T>): T = codec.decodeJsonBytes(r.body, clazz) as T

    private fun notFound(what: String): Nothing = throw ApiError(404, GlyphErrorCode.basic, "$what not found")
    private fun forbidden(): Nothing = throw ApiError(403, GlyphErrorCode.unauth, "Not allowed")
    private fun user(r: Req): String = r.user ?: throw ApiError(401, GlyphErrorCode.unauth, "Not signed in")
    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    private fun member(acct: String, userID: String): Membership =
        members[acct]?.get(userID) ?: notFound("Member")
    private fun inAccount(r: Req, acct: String): String = user(r).also { if (members[acct]?.containsKey(it) != true) forbidden() }
    private fun group(r: Req, acct: String, id: String): Group {
        inAccount(r, acct)
        return groups[id]?.takeIf { it.accountID == acct } ?: notFound("Group")
    }

    /** The token reply: TokenResponse JSON encrypted to the client's Kyber public key. */
    private fun encrypted(publicKey: Any?, obj: Any): Map<String, String> {
        val key = crypto.publicKeyFrom(Base64.getDecoder().decode(publicKey as String))
        return mapOf("enc" to Base64.getEncoder().encodeToString(key.encryptToBytes(codec.encodeJson(obj))))
    }

    private fun jwt(userID: String, exp: Instant): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val head = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64.encodeToString(Gson().toJson(mapOf("user" to userID, "exp" to exp.epochSecond, "jti" to newId())).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }
        return "$head.$body." + b64.encodeToString(mac.doFinal("$head.$body".toByteArray()))
    }

    private fun tokens(userID: String): TokenResponse {
        val exp = Instant.now().plusSeconds(tokenSeconds.toLong())
        val access = jwt(userID, exp)
        sessions[access] = Session(userID, exp)
        val refresh = newId()
        refreshTokens[refresh] = userID
        return TokenResponse(access, refresh, tokenSeconds)
    }

    private fun newMembership(acct: String, u: UserRec, invite: AccountInvite) = Membership(newId(), acct, u.id, accounts.getValue(acct),
        u.firstname, u.lastname, u.email, invite.membertype, invite.memberrole, invite.perms, null, null, Instant.now())

    private fun updateMembership(m: Membership, p: MembershipUpdatePayload): Membership {
        p.firstname?.let { m.firstname = it; users.getValue(m.userID).firstname = it }
        p.lastname?.let { m.lastname = it; users.getValue(m.userID).lastname = it }
        p.timezone?.let { m.timezone = it }
        return m
    }

    private fun join(invite: AccountInvite, u: UserRec): Membership {
        val m = newMembership(invite.accountID, u, invite)
        members.getValue(invite.accountID)[u.id] = m
        return m
    }

    private fun route(r: Req) {
        val s = r.seg
        val m = r.method
        when {
            // Authentication
            s == listOf("auth", "login") -> {
                val b = r.map()
                val u = users.values.firstOrNull { it.email == b["username"] && it.password == b["password"] }
                    ?: throw ApiError(401, GlyphErrorCode.unauth, "Wrong user or password")
                val now = Instant.now().epochSecond
                if (u.otp != null && (-1..1).none { totp(u.otp!!, now + 30 * it) == b["otp"] }) throw ApiError(401, GlyphErrorCode.unauth, "Wrong code")
                json(r, encrypted(b["publicKey"], tokens(u.id)))
            }
            s == listOf("auth", "token") -> {
                val b = r.map()
                val u = refreshTokens.remove(b["refresh_token"]) ?: throw ApiError(401, GlyphErrorCode.revoked, "Unknown refresh token")
                json(r, encrypted(b["publicKey"], tokens(u)))
            }
            s == listOf("authn", "challenge") -> {
                val b = r.map()
                val u = users.values.firstOrNull { it.email == b["email"] || it.id == b["userID"] } ?: notFound("User")
                val token = newId()
                challenges[token] = u.id
                // the user's passkeys (the credential id as identity) and an authenticator app, if set up
                val keys = authenticators.filterValues { it == u.id }.keys.map {
                    AuthOption(it, AuthType.authn, "Passkey", it.toByteArray(), if (it in platformKeys) "platform" else "cross-platform")
                }
                val otp = listOfNotNull((u.otp ?: otpSecrets[u.id])?.let { AuthOption("otp-" + u.id, AuthType.totp, "Authenticator app", ByteArray(0)) })
                json(r, ChallengeResponse(ByteArray(32).also { random.nextBytes(it) }, keys + otp, RelyingParty("Galrano", host), token))
            }
            s == listOf("authn", "login") -> {
                val msg = codec.decodeBsonBytes(r.body, AuthKeyAuthMessage::class.java) as AuthKeyAuthMessage
                // Only the credential id and user handle are compared here. The assertion's
                // signature and the issued challenge are never checked, which a WebAuthn relying
                // party does.
                val u = authenticators[String(msg.rawId)] ?: throw ApiError(401, GlyphErrorCode.unauth, "Unknown passkey")
                if (String(msg.response.userHandle) != u) throw ApiError(401, GlyphErrorCode.unauth, "Passkey does not match")
                json(r, encrypted(msg.publicKey, tokens(u)))
            }
            s.size == 3 && s[0] == "auth" && s[1] == "authenticator" && m == "DELETE" && s[2] == "otp-" + user(r) -> {
                users.getValue(user(r)).otp = null; otpSecrets.remove(user(r)); empty(r)
            }
            s.size == 3 && s[0] == "auth" && s[1] == "authenticator" && m == "DELETE" -> {
                if (authenticators[s[2]] != user(r)) notFound("Authenticator")
                platformKeys.remove(s[2])
                authenticators.remove(s[2]); empty(r)
            }
            // Passkeys made by the app's Credential Manager, and authenticator-app (TOTP) secrets
            s == listOf("authn", "register") -> {
                val me = user(r)
                val b = r.map()
                val id = b["id"] as String
                authenticators[id] = me
                if (b["attachment"] != "cross-platform") platformKeys.add(id)
                json(r, ThirdPartyAuth(id, AuthType.authn, users.getValue(me).email, b["attachment"] as String?, null))
            }
            s == listOf("auth", "otp") -> {
                val me = user(r)
                val secret = (1..32).map { BASE32[random.nextInt(32)] }.joinToString("")
                pendingOtp[me] = secret
                val email = users.getValue(me).email
                json(r, OTPSecret("otpauth://totp/Galrano:$email?secret=$secret&issuer=Galrano", secret, secret))
            }
            s == listOf("auth", "otp", "confirm") -> {
                val me = user(r)
                val b = r.map()
                val secret = b["secret"] as String
                if (pendingOtp[me] != secret || b["otp"] != otpCode(secret)) throw ApiError(401, GlyphErrorCode.unauth, "Wrong code")
                pendingOtp.remove(me)
                otpSecrets[me] = secret
                users.getValue(me).otp = secret
                json(r, ThirdPartyAuth("otp-$me", AuthType.totp, users.getValue(me).email, null, null))
            }
            s == listOf("auth", "validate_code") -> {
                val b = r.map()
                val invite = invites[b["code"]]?.takeIf { it.validBefore.isAfter(Instant.now()) } ?: notFound("Invite")
                val token = newId()
                inviteTokens[token] = b["code"] as String
                json(r, encrypted(b["publicKey"], InviteCodeResponse(invite, token)))
            }
            s == listOf("auth", "validate_token") -> {
                val b = r.map()
                val invite = invites[inviteTokens[b["token"]]]?.takeIf { it.validBefore.isAfter(Instant.now()) } ?: notFound("Invite")
                json(r, encrypted(b["publicKey"], invite))
            }
            s == listOf("auth", "pwrequest") -> {
                val u = users.values.firstOrNull { it.email == r.map()["email"] }
                if (u != null) resetCodes[(100000 + random.nextInt(900000)).toString()] = u.id
                empty(r)
            }
            s == listOf("auth", "validate_reset_code") -> {
                val b = r.map()
                val u = resetCodes.remove(b["code"]) ?: notFound("Reset code")
                val token = newId()
                resetTokens[token] = u
                json(r, encrypted(b["publicKey"], ResetCodeResponse(token)))
            }
            s == listOf("auth", "pw") -> {
                val b = r.map()
                val auth = r.ex.requestHeaders.getFirst("Authorization")
                val reset = resetTokens.remove(auth)
                if (reset != null) {
                    users.getValue(reset).password = b["newpass"] as String
                    json(r, encrypted(b["publicKey"], tokens(reset)))
                } else {
                    val u = users.getValue(user(r))
                    if (u.password != b["current"]) throw ApiError(401, GlyphErrorCode.unauth, "Wrong password")
                    u.password = b["newpass"] as String
                    json(r, mapOf<String, String>())
                }
            }
            s == listOf("auth", "logout") -> { sessions.remove(r.ex.requestHeaders.getFirst("Authorization")); empty(r) }
            s == listOf("context") -> json(r, context)
            s == listOf("account", "claim") -> {
                val b = r.map()
                val invite = invites.remove(inviteTokens.remove(b["token"]) ?: notFound("Invite"))!!
                // an invite for a named user, or else for the signed-in user who accepts it
                val u = users[invite.userID ?: user(r)] ?: notFound("User")
                join(invite, u)
                json(r, encrypted(b["publicKey"], tokens(u.id)))
            }
            s.size == 3 && s[0] == "account" && s[2] == "user" && m == "POST" -> {
                val code = inviteTokens.remove(r.ex.requestHeaders.getFirst("Authorization")) ?: throw ApiError(401, GlyphErrorCode.unauth, "No invite")
                val invite = invites.remove(code)!!
                if (invite.accountID != s[1]) forbidden()
                val nu = fromJson(r, NewUser::class.java)
                val u = UserRec(newId(), nu.emails.firstOrNull() ?: "", nu.pass, nu.firstname, nu.lastname)
                users[u.id] = u
                join(invite, u)
                json(r, encrypted(nu.publicKey, tokens(u.id)))
            }
            // Devices
            s == listOf("device", "register") -> {
                val me = user(r)
                val d = fromJson(r, Device::class.java)
                val old = devices[d._id]
                if (old != null && old.userID != me) forbidden()
                val id = if (d._id == "") newId() else d._id
                val dev = Device(id, me, d.publicKey, d.kyberKey, d.verifyKey, d.devicetype,
                    dbKeys.getOrPut(me) { ByteArray(32).also { random.nextBytes(it) } }, displayString = d.displayString,
                    created = old?.created ?: Instant.now(), modified = Instant.now())
                devices[id] = dev
                // The app's Device codec leaves dbKey out (a client never sends it); the server's reply carries it.
                raw(r, EncodingService.decodeRawBson(codec.encodeBson(dev)).append("dbKey", BsonBinary(dev.dbKey)))
            }
            s == listOf("device") && m == "GET" -> { val me = user(r); json(r, devices.values.filter { it.userID == me }.toTypedArray()) }
            s == listOf("auth", "me") -> {
                val u = users.getValue(user(r))
                val keys = authenticators.filterValues { it == u.id }.keys.map { ThirdPartyAuth(it, AuthType.authn, u.email, if (it in platformKeys) "platform" else "cross-platform", null) }
                val otp = listOfNotNull((u.otp ?: otpSecrets[u.id])?.let { ThirdPartyAuth("otp-" + u.id, AuthType.totp, u.email, null, null) })
                json(r, User(u.id, "", u.firstname, u.lastname, arrayOf(u.email), UserPermissions(null), (keys + otp).toTypedArray(), Instant.now()))
            }
            s.size >= 2 && s[0] == "device" -> {
                val me = user(r)
                val d = devices[s[1]] ?: notFound("Device")
                when {
                    s.size == 2 && m == "GET" -> json(r, d)
                    s.size == 2 && m == "DELETE" -> { if (d.userID != me) forbidden(); devices.remove(d._id); pushTokens.remove(d._id); empty(r) }
                    s.size == 4 && s[2] == "push" && s[3] == "fcm" -> {
                        if (d.userID != me) forbidden()
                        val b = r.map(); pushTokens[d._id] = Pair(b["token"] as String, b["bundleID"] as String); empty(r)
                    }
                    else -> notFound("Path")
                }
            }
            // Avatars: the upload URL that avatarUpload gave takes the picture (PUT), the avatar URL serves it
            s.size == 2 && s[0] == "avatar" && m == "PUT" && r.query["upload"] != null -> {
                if (s[1] !in avatars) notFound("Avatar")
                avatarData[s[1]] = Pair(r.ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream", r.body)
                empty(r)
            }
            s.size == 2 && s[0] == "avatar" && m == "GET" -> avatarData[s[1]]?.let { reply(r.ex, 200, it.first, it.second) } ?: notFound("Avatar")
            // Accounts
            s.size == 3 && s[0] == "account" && s[1] == "membership" -> {
                val me = user(r)
                json(r, members.values.mapNotNull { it[me] }.toTypedArray())
            }
            s.size >= 3 && s[0] == "account" && s[2] == "member" -> accountMember(r, s[1], s.drop(3))
            s.size >= 3 && s[0] == "account" && s[2] == "group" -> accountGroup(r, s[1], s.drop(3))
            s.size == 2 && s[0] == "message" -> {
                val me = user(r)
                // By frame id, or by one of my devices: each frame not yet handed to it (socket or fetch).
                val dev = devices[s[1]]?.takeIf { it.userID == me }
                stream(r, frames.filter { me in it.recipients && (it.frame._id == s[1] || dev != null && it.delivered.add(dev._id)) }.map { withAck(it, me) })
            }
            else -> notFound("Path")
        }
    }

    private fun accountMember(r: Req, acct: String, rest: List<String>) {
        val me = inAccount(r, acct)
        val all = members.getValue(acct)
        when {
            rest.isEmpty() && r.method == "GET" -> {
                val q = r.query["q"]?.lowercase()
                val found = all.values.filter { q == null || listOf(it.userID, it.firstname, it.lastname, it.email ?: "").any { f -> f.lowercase().startsWith(q) } }
                json(r, found.take(r.query["limit"]?.toInt() ?: Int.MAX_VALUE).toTypedArray())
            }
            rest.isEmpty() -> {
                @Suppress("UNCHECKED_CAST") val ids = r.map()["userIDs"] as List<String>
                json(r, ids.mapNotNull { all[it] }.toTypedArray())
            }
            rest.size == 1 && r.method == "GET" -> json(r, member(acct, rest[0]))
            rest.size == 1 -> {
                if (rest[0] != me) forbidden()
                json(r, updateMembership(member(acct, me), fromJson(r, MembershipUpdatePayload::class.java)))
            }
            rest.size == 2 && rest[1] == "devices" -> { member(acct, rest[0]); json(r, devices.values.filter { it.userID == rest[0] }.toTypedArray()) }
            rest.size == 2 && rest[1] == "avatarUpload" -> {
                if (rest[0] != me) forbidden()
                val slot = newId()
                avatars[slot] = "$acct/$me"
                val url = "http://$host/avatar/$slot"
                member(acct, me).avatarURL = url
                json(r, AvatarPostResponse("$url?upload=1", url))
            }
            else -> notFound("Path")
        }
    }

    private fun groupMembership(g: Group, userID: String, type: GroupMemberType, deviceIDs: List<String>): GroupMembership =
        GroupMembership(newId(), g.accountID, g._id, userID, g.groupname, g.grouptype, g.submissiontype, g.protocolScheme, g.groupstate,
            type, MemberNotifyOptions.all, g.archiving, ownerPermissions(type), deviceIDs.map { DeviceMembership(it, 0, 0) }.toTypedArray(),
            Instant.now(), null)

    /** Owners and managers may change the group's info (name, description, type); others only read it. */
    private fun ownerPermissions(type: GroupMemberType) = GroupPermissions(PermissionLevel.read, PermissionLevel.read, PermissionLevel.rw, PermissionLevel.read).apply {
        info = if (type == GroupMemberType.owner || type == GroupMemberType.manager) PermissionLevel.rw else PermissionLevel.read
    }

    private fun accountGroup(r: Req, acct: String, rest: List<String>) {
        val m = r.method
        if (rest.size == 3 && rest[1] == "moneypenny") return moneypenny(r, rest[0])
        val me = inAccount(r, acct)
        if (rest.isEmpty()) {
            val dms = groups.values.filter { it.accountID == acct && it.grouptype == GroupType.dm && groupMembers[it._id]?.containsKey(me) == true &&
                (r.query["userHash"] == null || it.userHash == r.query["userHash"]) }
            return stream(r, dms)
        }
        if (rest == listOf("membership")) return json(r, groupMembers.values.mapNotNull { it[me] }.filter { it.accountID == acct }.toTypedArray())
        val gid = rest[0]
        if (rest.size == 1 && m == "POST") {
            val g = fromJson(r, Group::class.java)
            if (g._id != gid || g.accountID != acct) forbidden()
            val old = groups[gid]
            if (old != null && groupMembers[gid]?.get(me)?.groupMemberType !in listOf(GroupMemberType.owner, GroupMemberType.manager)) forbidden()
            groups[gid] = g
            val gm = r.query["addSelf"]?.let { dev ->
                groupMembership(g, me, GroupMemberType.owner, listOf(dev)).also { groupMembers.getOrPut(gid) { mutableMapOf() }[me] = it }
            }
            // Written by hand: the app's codec writes moneypenny even when it is null.
            val doc = BsonDocument("group", BsonString(gid))
            gm?.let { doc["membership"] = BsonString(it._id) }
            return raw(r, doc)
        }
        if (rest.size == 1 && m == "PUT") {
            val g = group(r, acct, gid)
            @Suppress("UNCHECKED_CAST")
            val tree = Gson().fromJson<Map<String, Any?>>(String(r.body), Map::class.java)
            g.epoch = (tree["epoch"] as Double).toInt()
            g.msgCounter = (tree["msgCounter"] as Double).toInt()
            g.externalPubKey = tree["externalPubKey"] as String?
            // the published tree's public nodes go out with the group, for a device's external join
            g.treenodes = (tree["treenodes"] as List<Map<String, String?>>?)?.map { n -> RatchetTreeNode().apply {
                userID = n["userID"]; deviceID = n["deviceID"]; publicKey = n["publicKey"]; verifyKey = n["verifyKey"]
                nodeHash = n["nodeHash"]?.let { Base64.getDecoder().decode(it) } } }
            published[gid] = tree
            resets.remove(gid)
            return empty(r)
        }
        val g = group(r, acct, gid)
        val gms = groupMembers.getOrPut(gid) { mutableMapOf() }
        when {
            rest.size == 1 && m == "GET" -> reply(r.ex, 200, "application/bson", groupBson(g))
            rest[1] == "name" -> { g.groupname = r.map()["groupname"] as String; gms.values.forEach { it.groupname = g.groupname }; reply(r.ex, 200, "application/bson", groupBson(g)) }
            rest[1] == "settings" -> {
                val p = fromJson(r, GroupSettingsPayload::class.java)
                p.desc?.let { g.desc = it }
                p.grouptype?.let { g.grouptype = it }
                p.protocolScheme?.let { g.protocolScheme = it }
                p.archiving?.let { a -> g.archiving = a; gms.values.forEach { it.archiving = a } }
                p.notifyOn?.let { n -> gms[me]?.notifyOn = n }
                reply(r.ex, 200, "application/bson", groupBson(g))
            }
            rest[1] == "memberSettings" -> {
                (gms[me] ?: forbidden()).notifyOn = MemberNotifyOptions.valueOf(r.map()["notifyOn"] as String); empty(r)
            }
            rest[1] == "reset" -> { resets.add(gid); published.remove(gid); empty(r) }
            rest[1] == "members" -> {
                val q = r.query["q"]
                // q is the member search's text: members whose id, name or email starts with it
                val list = gms.keys.sorted().mapNotNull { members.getValue(acct)[it] }
                    .filter { m -> q == null || listOf(m.userID, m.firstname, m.lastname, m.email ?: "").any { it.lowercase().startsWith(q.lowercase()) } }
                json(r, list.take(r.query["limit"]?.toInt() ?: Int.MAX_VALUE).toTypedArray())
            }
            rest[1] == "member" && rest.size == 2 && m == "GET" -> json(r, gms.values.toTypedArray())
            rest[1] == "member" && rest.size == 2 -> {
                val gm = fromJson(r, GroupMembership::class.java)
                members.getValue(acct)[gm.userID] ?: notFound("Member")
                // a body without devices (a role change) keeps the member's devices
                val stored = groupMembership(g, gm.userID, gm.groupMemberType, (gm.devices as Array<DeviceMembership>?)?.map { it._id }
                    ?: gms[gm.userID]?.devices?.map { it._id } ?: listOf())
                gms[gm.userID] = stored
                json(r, stored)
            }
            rest[1] == "member" && rest.size == 3 && m == "DELETE" -> { gms.remove(rest[2]) ?: notFound("Member"); empty(r) }
            rest[1] == "member" && rest.size == 4 && rest[3] == "device" -> {
                val gm = gms[rest[2]] ?: notFound("Member")
                val dm = fromJson(r, DeviceMembership::class.java)
                gm.devices = gm.devices.filter { it._id != dm._id }.toTypedArray() + DeviceMembership(dm._id, 0, 0)
                json(r, gm)
            }
            rest[1] == "member" && rest.size == 5 && m == "DELETE" -> {
                val gm = gms[rest[2]] ?: notFound("Member")
                gm.devices = gm.devices.filter { it._id != rest[4] }.toTypedArray()
                empty(r)
            }
            rest[1] == "message" && m == "POST" -> {
                val frame = codec.decodeBsonBytes(r.body, MessageFrame::class.java) as MessageFrame
                if (frame.groupID != gid || frame.fromUserID != me) forbidden()
                // a frame to the group takes the group's next counter: one below it lost a collision and is sent again
                if (rest.size == 2 && frame.msgCounter < g.msgCounter) throw ApiError(409, GlyphErrorCode.sync, "Message counter ${frame.msgCounter} is behind the group's ${g.msgCounter}")
                if (rest.size == 2) g.msgCounter = frame.msgCounter + 1
                frame.sent = Instant.now()
                val to = if (rest.size == 3) setOf(devices[rest[2]]?.userID ?: rest[2].also { gms[it] ?: notFound("Member") })
                         else gms.keys - me
                frames.add(Frame(frame, to).also { it.delivered += hub.push(devices.values.filter { d -> d.userID in to }.map { d -> d._id }.toSet(), codec.encodeBson(frame)) })
                bson(r, frame)
            }
            rest[1] == "message" -> {
                val since = r.query["sdate"]?.let { Instant.parse(it) }
                stream(r, frames.filter { it.frame.groupID == gid && me in it.recipients && (since == null || !it.frame.created.isBefore(since)) }
                    .map { withAck(it, me) })
            }
            rest[1] == "ack" && rest.size == 4 && r.query["counter"] != null && frames.none { it.frame._id == rest[3] } -> {
                // one of my devices acks the group's frames up to the counter (its id in place of a frame's)
                val c = r.query.getValue("counter").toInt()
                frames.filter { it.frame.groupID == gid && me in it.recipients && it.frame.msgCounter < c }.forEach { it.acked.add(rest[3]) }
                empty(r)
            }
            rest[1] == "ack" && rest.size == 4 -> {
                val f = frames.firstOrNull { it.frame._id == rest[3] && me in it.recipients } ?: notFound("Message")
                f.acked.add(if (rest[2] == "all") me else rest[2])
                empty(r)
            }
            rest[1] == "prack" && rest.size == 4 -> {
                val f = frames.firstOrNull { it.frame._id == rest[3] && me in it.recipients } ?: notFound("Message")
                // The first device to claim a counter proceeds; any other is told to hold back.
                val owner = f.pracks.getOrPut(rest[2]) { r.ex.requestHeaders.getFirst("Authorization") }
                json(r, PrackResponse(owner == r.ex.requestHeaders.getFirst("Authorization")))
            }
            else -> notFound("Path")
        }
    }

    /** The bot device of a group: a device with a fresh Kyber key, registered for the bot's user. */
    private fun moneypenny(r: Req, groupToken: String) {
        user(r)
        val keys = crypto.generateKeyPair()
        val dev = Device(newId(), "moneypenny-$groupToken", null, keys.publicKey.toBase64())
        devices[dev._id] = dev
        json(r, MpDevice(dev._id, dev.userID, dev.publicKey, dev.kyberKey))
    }

    private fun withAck(f: Frame, me: String): MessageFrame =
        f.frame.copy(hasAcked = me in f.acked || devices.values.any { it.userID == me && it._id in f.acked })

    companion object {
        private const val BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        /** Start command: GlyphServer [port] [invite code]; makes one account with that invite code. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = GlyphServer(args.getOrNull(0)?.toInt() ?: 8080).start()
            val account = server.addAccount("Galrano")
            val code = args.getOrNull(1) ?: "WELCOME"
            server.addInvite(account, code)
            println("GlyphServer on http://${server.host} (account $account, invite code $code)")
        }

        /** The code an authenticator app shows for a base32 secret (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits). */
        fun totp(secret: String, seconds: Long = Instant.now().epochSecond): String {
            val key = java.io.ByteArrayOutputStream()
            var bits = 0
            var n = 0
            for (c in secret.uppercase().filter { it.isLetterOrDigit() }) {
                bits = (bits shl 5 or "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)) and 0xffff
                n += 5
                if (n >= 8) { n -= 8; key.write(bits shr n and 0xff) }
            }
            val h = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
                .doFinal(java.nio.ByteBuffer.allocate(8).putLong(seconds / 30).array())
            val o = h.last().toInt() and 0xf
            val v = java.nio.ByteBuffer.wrap(h, o, 4).int and 0x7fffffff
            return "%06d".format(v % 1000000)
        }
    }
}
