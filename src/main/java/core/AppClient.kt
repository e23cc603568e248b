package core

import app.messaging.sync.GlyphMessageClient

/**
 * The account-level client of the landing screens is the app's one GlyphMessageClient
 * (AppClient.shared()); its sign-in, session and invite calls are the sync GlyphClient's.
 */
typealias AppClient = GlyphMessageClient

// Thin joins the landing screens call, each onto an existing client/GlyphApiClient call.

/** The signed-in user's account memberships (GET of the user's account memberships). */
suspend fun AppClient.listMemberships(): Array<io.galrano.models.Membership> = fetchAccountMemberships()

/** An invite code's invite and the invite token to use from now on. */
suspend fun AppClient.validateInviteCode(code: String): Pair<io.galrano.models.AccountInvite, String> =
    authApi.validateInviteCode(code)!!.let { it.invite to it.token }

/** Email and password sign-in (with the account's OTP code, if it has one); gives the user id. */
suspend fun AppClient.login(email: String, password: String, otp: String): String? = verifyAuthCode(email, password, otp)

/** The stored group's ratchet tree, null when the group is not stored. */
suspend fun AppClient.getGroupRatchetTree(groupID: String): app.group.RatchetTree? = session.loadTree(groupID)

/** Without a session to refresh, only the server context (GET /context/) is refreshed. */
suspend fun AppClient.unauthedRefresh() = fetchContext()

/** The permission check of the sync GlyphClient, called on the client. */
fun AppClient.hasPermission(membership: io.galrano.models.Membership?, level: io.galrano.models.PermissionLevel, perm: io.galrano.models.PermissionType): Boolean =
    app.glyph.sync.GlyphClient.hasPermission(membership, level, perm)

/** Passkey sign-in with the authenticator's assertion JSON and the challenge token. */
suspend fun AppClient.signInWithTokens(assertion: String, token: String): Boolean = signInWithTokens(assertion, "", token)

/** The stored tree's account, by the name the landing screens read it. */
val app.group.RatchetTree.accountID: String get() = accountId

/** The account membership the client has selected (saved with the session). */
val AppClient.currentMembershipID: String? get() = membershipId

/**
 * Saves the session under the given id, which is passed on as is, an empty one included.
 */
fun AppClient.setCurrentMembershipID(id: String) = saveSession(id)

/** Accepting an invite claims it for the signed-in user, whose tokens the reply carries. */
suspend fun AppClient.acceptInvite(token: String) = signInWithCode(token)

/** A reset code gives the token to reset the password with. */
suspend fun AppClient.initPasswordReset(code: String): String = fetchResetToken(code)

/**
 * Sets the new password with a reset token (or with the token of a reset code); true when the
 * server signed the user in with it.
 */
suspend fun AppClient.fetchResetToken(code: String, password: String, token: String?): Boolean {
    // A non-empty code wins over the token. With an empty code and a null token, this throws
    // before any request is made.
    val resetToken = if (code != "") fetchResetToken(code) else token ?: throw io.galrano.models.GlyphException("Missing reset token")
    // A null reply returns false before anything is processed.
    val resp = authApi.changePassword("", password, resetToken) ?: return false
    // The reply is processed before true is returned, so its auth data is applied before the
    // caller hears of success.
    processAuthData(resp)
    return true
}

/** A reset link's token is checked when the new password is sent; here only its presence. */
fun AppClient.validateToken(token: String) {
    // Only the empty string is rejected; any other value, whitespace included, passes.
    if (token == "") throw io.galrano.models.GlyphException("Missing reset token")
}

/** An invite link's token: the server gives back the invite it belongs to. */
suspend fun AppClient.validateInviteToken(token: String): io.galrano.models.AccountInvite? = authApi.validateInviteToken(token)

/** Whether the client holds a session to go back to. */
fun AppClient.isAvailable(): Boolean = isAuthenticated()

/** Refreshes the push token (the stand-in FirebaseMessaging's) and registers it for this device. */
suspend fun AppClient.fetchPushToken() = savePushToken(kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
    // Tasks.await may not run on the main thread, hence the IO dispatcher. A failed token task
    // throws here and nothing is saved.
    com.google.android.gms.tasks.Tasks.await(com.google.firebase.messaging.FirebaseMessaging.getInstance().token)
})

/** The socket connection; pausing it in the background closes it until the next connect. */
val AppClient.connection: app.group.SocketService get() = webSocket

/**
 * A plain alias: pausing is stopping.
 */
fun app.group.SocketService.pause() = stop()
