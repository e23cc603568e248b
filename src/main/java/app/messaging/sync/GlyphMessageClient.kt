package app.messaging.sync

import android.app.Notification
import android.app.Person
import android.content.Context
import app.codec.GlyphMessageCodec
import app.glyph.api.GlyphApiClient
import app.glyph.sync.GlyphClient
import app.group.EncodingService
import app.group.GroupMessageDispatch
import app.group.GroupService
import app.group.GroupStore
import app.group.MemberHandler
import app.group.RatchetTree
import app.messaging2.MessageService
import app.messaging2.MessageStore
import io.galrano.models.Membership
import io.galrano.models.MessageFrameType
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import tasks.ApiFactory

/**
 * The app's signed-in client: the session of the sync GlyphClient with the group store, the
 * message store (store2) and the message service (dispatcher) that files received messages.
 * One instance per process, from instance().
 */
class GlyphMessageClient(groupStore: GroupStore = GroupStore()) : GlyphClient(groupStore) {
    /**
     * These getters read the base client's store, authApi and session on every access. They are
     * not cached copies.
     */
    val groupStore: MemberHandler get() = store
    val store2: MessageStore = MessageStore()
    /**
     * store2 must stay declared above dispatcher. Kotlin initializes properties in order, so
     * moving it below would hand MessageService a store that is not yet set.
     */
    val dispatcher: MessageService = MessageService(store2, this)
    val api: GlyphApiClient get() = authApi
    val groupManager: GroupService get() = session

    /**
     * The codecs are registered while the client is built, so they exist before any send or
     * receive goes through this instance.
     */
    init {
        // messages and replies are stored and sent as BSON through the message codec, a removal through its own
        EncodingService.getInstance().registerCodec(MessageData::class.java, GlyphMessageCodec(12))
        EncodingService.getInstance().registerCodec(messaging.models.AccountRequest::class.java, app.codec.GlyphCodec(16))
    }

    /**
     * Gives the client its preferences (tokens, device ids) and the stores their context; call
     * once before logging in. The first call in a process takes back the session the client saved
     * (saveSession, processAuthData), so a signed-in user stays signed in after a restart.
     */
    fun setupFrom(context: Context, isInstantApp: Boolean) {
        // restore is true only on the first call, while prefs is still null. Later calls refresh
        // prefs and the store contexts but do not reload the saved session.
        val restore = prefs == null
        prefs = context.getSharedPreferences("glyph", Context.MODE_PRIVATE)
        store2.ctx = context
        (store as GroupStore).context = context
        if (!restore) return
        val p = prefs!!
        hasLoggedIn = p.getBoolean("glyphHasLoggedIn", false)
        membershipId = p.getString("glyphCurMemberID", null)
        // the saved token response again: access token (its user) and expiry, refresh token
        p.getString("glyphAccessToken", null)?.let { token ->
            val left = p.getLong("glyphAccessExpiration", 0) - java.time.Instant.now().epochSecond
            processAuthData(io.galrano.models.TokenResponse(token, p.getString("glyphRefreshToken", null) ?: "", left.toInt()))
        }
        canRefresh = p.getBoolean("glyphCanRefresh", false)
    }

    override suspend fun onDidLogin(userID: String, dbKey: ByteArray) {
        store2.open(userID, dbKey)
    }

    /**
     * Encrypts the message for the group and sends it; the mentioned users are notified.
     */
    suspend fun sendMessage(accountId: String, groupId: String, message: MessageData, mentions: Array<String>?) {
        // The message is turned into BSON through the codec registered in init before it is
        // dispatched.
        val payload = EncodingService.getInstance().encodeBson(message)
        // Null mentions become an empty array, so the dispatch is always given an array.
        session.retryOnCollision(
            GroupMessageDispatch(MessageFrameType.MESSAGE, session, accountId, groupId, payload, mentions ?: emptyArray())
        )
    }

    fun addListener(listener: ThreadEventListener) = dispatcher.listeners.add(listener)

    fun removeListener(listener: ThreadEventListener) = dispatcher.listeners.remove(listener)

    suspend fun loadDraft(groupId: String): String? = store2.getDraft(groupId)?.content

    suspend fun savePushToken(token: String) = registerPushToken(token)

    // The settings screens' calls (SettingsViewModel); GET /device/ and /auth/me are app/settings/ui's fetch helpers.
    suspend fun requestDevices(): Array<io.galrano.models.Device> = app.settings.ui.fetchDevices(this)

    suspend fun requestUser(): io.galrano.models.User = app.settings.ui.fetchUser(this) ?: throw io.galrano.models.GlyphException("No user")

    suspend fun fetchGroupTrees(): List<app.group.RatchetTree> = app.settings.ui.fetchSessions(this)

    suspend fun deleteDevice(deviceID: String) = authApi.deleteDevice(deviceID)

    suspend fun removeAuthenticator(id: String) = authApi.removeAuthenticator(id)

    /** Registers a passkey made by the Credential Manager as one of the user's authenticators. */
    suspend fun addAuthn(registration: io.galrano.models.AuthnRegistration): io.galrano.models.ThirdPartyAuth =
        authApi.client.postObjectAs(io.galrano.models.ThirdPartyAuth::class.java, "/authn/register/", registration, null)

    /** A new authenticator-app secret for the user (type "authenticator"). */
    suspend fun generateOTPSecret(type: String, email: String): io.galrano.models.OTPSecret =
        authApi.client.postAs(io.galrano.models.OTPSecret::class.java, "/auth/otp/", mapOf("type" to type, "email" to email))

    /** Checks a code made from the secret; the server then keeps the secret as the user's OTP authenticator. */
    suspend fun confirmOTP(type: String, email: String, secret: String, otp: String): io.galrano.models.ThirdPartyAuth =
        authApi.client.postAs(io.galrano.models.ThirdPartyAuth::class.java, "/auth/otp/confirm/",
            mapOf("type" to type, "email" to email, "secret" to secret, "otp" to otp))

    /** Drops the group's local ratchet tree (the local-groups screen's delete). */
    suspend fun deleteLocalGroup(accountId: String, groupId: String) {
        (store as GroupStore).loadGroup(groupId)?.let { session.deleteGroup(it, true) }
    }

    /**
     * Sends the text typed into a notification as a reply in the thread of frameId.
     */
    suspend fun postReply(context: Context, accountId: String, groupId: String?, threadId: String?, frameId: String?, text: String) {
        // The reply is dropped without error when no user is signed in or no group is given.
        val userID = userId ?: return
        if (groupId == null) return
        // The thread id falls back to frameId when the notification carries no threadId.
        val reply = MessageData(accountId, groupId, userID, threadId ?: frameId ?: "", MessageType.content, text, ContentType.plain)
        sendMessage(accountId, groupId, reply, null)
    }

    private var pushAccountId: String? = null

    /** The push path's sign-in: a stored session is refreshed when the access token has lapsed. */
    suspend fun refreshSessionIfExpired() {
        if (!isAuthenticated()) refreshSession()
    }

    /** The user's membership in the pushed account, or null when they have none. */
    suspend fun fetchMembership(accountId: String): Membership? =
        fetchAccountMemberships().firstOrNull { it.accountID == accountId }?.also { pushAccountId = it.accountID }

    fun selectMembership(id: String) {
        membershipId = id
    }

    suspend fun didLogin2(connect: Boolean) = didLogin(connect)

    /** A message or reply by the id of the frame that carried it. */
    suspend fun fetchFrame(frameId: String): MessageData? = store2.getMessagesByFrame(frameId) ?: store2.getReplyForFrame(frameId)

    /** The top message of the thread the frame's message replies in; null for a top-level message. */
    suspend fun fetchThreadHeader(frameId: String): MessageData? =
        fetchFrame(frameId)?.threadId?.takeIf { it != "" }?.let { store2.getMessageById(it) }

    suspend fun fetchGroup(groupId: String?): RatchetTree? = groupId?.let { (store as GroupStore).loadGroup(it) }

    /**
     * This gives 0 until fetchMembership has found a membership.
     */
    suspend fun fetchUnreadCount(): Int = pushAccountId?.let { store2.getUnreadCountForAccount(it) } ?: 0

    suspend fun fetchThreadFrames(header: MessageData?): List<MessageData> =
        header?.let { store2.getRepliesForThread(it.messageId) } ?: emptyList()

    /** The message a notification is built around: the pushed one, else the thread's top. */
    fun findMainFrame(header: MessageData?, frame: MessageData?): MessageData? = frame ?: header

    /** Account members by user id, for the message screens' authors. */
    val memberships: app.group.MembershipCache = app.group.MembershipCache(authApi)

    /** A thread's top message and its replies, from the message store. */
    suspend fun fetchThread(threadId: String): MessageData? = app.messages.fetchThread(this, threadId)

    suspend fun fetchThreadDetails(threadId: String): List<MessageData> = app.messages.fetchThreadDetails(this, threadId)

    /** Drops the group's kept draft (after a send, or when the editor is emptied). */
    suspend fun deleteDraft(groupId: String) {
        // This does nothing while the store's database is still null.
        store2.database?.draftDao()?.deleteGroupDraft(groupId)
    }

    companion object : ApiFactory() {
        private var current: GlyphMessageClient? = null

        /**
         * Synchronized makes the lazy create happen once across threads. shared, client, api and
         * glyphClient all return this same instance.
         */
        @JvmStatic
        @Synchronized
        fun instance(): GlyphMessageClient = current ?: GlyphMessageClient().also { current = it }

        @JvmStatic
        fun shared(): GlyphMessageClient = instance()

        @JvmStatic
        fun client(): GlyphMessageClient = instance()

        /** The member search's client (fetchMemberships). */
        @JvmStatic
        fun api(): GlyphMessageClient = instance()

        @JvmStatic
        fun glyphClient(): GlyphMessageClient = instance()

        /**
         * One line of a message notification: the message text from its sender (the given person,
         * else one named after the membership). Messages without text give null.
         */
        @JvmStatic
        fun buildNotificationMessage(ctx: Context, message: MessageData, person: Person?, membership: Membership?): Notification.MessagingStyle.Message? {
            // A message with empty content gives no notification line.
            if (message.content == "") return null
            // The name is "firstname lastname" joined by one space. The sender is null when
            // neither a person nor a membership is given.
            val sender = person ?: membership?.let { Person.Builder().setName(it.firstname + " " + it.lastname).build() }
            // The time is passed in epoch milliseconds.
            return Notification.MessagingStyle.Message(message.content, message.createdAt.toEpochMilli(), sender)
        }
    }
}
