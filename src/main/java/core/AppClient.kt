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
