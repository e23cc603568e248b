/*
 * Coordinates what the landing screen needs before it can route a user: session refresh, sign-in
 * by password, passkey or invite, password reset, and choosing the active account membership.
 * Incoming intents store target account, group and thread ids plus any invite or reset token. The
 * cached landing and action tasks and the login methods use those targets to pick a membership.
 * landingAction awaits these tasks and maps the resulting state to a LandingDestination.
 * Background work runs as GlobalScope Deferreds that are kept in fields, so repeated callers await
 * one shared task instead of starting duplicates.
 */
package landing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.landing.AccountLoadJob
import app.landing.InitLoadJob
import app.landing.LoadLandingJob
import app.landing.RefreshJob
import com.google.android.gms.instantapps.InstantApps

import core.AppClient
import core.acceptInvite
import core.currentMembershipID
import core.fetchResetToken
import core.initPasswordReset
import core.setCurrentMembershipID
import core.validateInviteToken
import core.validateToken
import core.accountID
import core.getGroupRatchetTree
import core.hasPermission
import core.listMemberships
import core.login
import core.signInWithTokens
import core.unauthedRefresh
import core.validateInviteCode

import app.groups.GroupsViewModel

import io.galrano.app.MainActivity
import io.galrano.models.AccountInvite
import io.galrano.models.AuthOption
import io.galrano.models.ChallengeResponse
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import io.galrano.models.Membership
import io.galrano.models.MembershipUpdatePayload
import io.galrano.models.PermissionLevel
import io.galrano.models.PermissionType

import java.time.Instant

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.json.JSONArray
import org.json.JSONObject

class LandingViewModel : ViewModel() {

    val client: AppClient = AppClient.shared()

    /**
     * Memberships last fetched from the server. The list is replaced on each fetch and patched in
     * place by updateMembership.
     */
    var memberships = arrayOf<Membership>()
    /**
     * The membership currently in use. It is chosen by validateMembership, and a null value means
     * no account could be selected.
     */
    var membership: Membership? = null

    /**
     * Only LoadState.LOADED is checked here. It gates resumeSessionOrLogout and decides whether
     * didBecomeActive reruns the refresh task.
     */
    var loadState = LoadState.IDLE

    /**
     * Navigation targets set by prepareTransitionTo. They are not cleared by logout.
     */
    var accountId: String? = null
    var groupId: String? = null
    var threadId: String? = null
    /**
     * Holds an invite token, an invite code or a password-reset token/code; pendingAction says
     * which one it is.
     */
    var inviteToken: String? = null
    var pendingAction: PendingAction? = null
    var accountInvite: AccountInvite? = null


    /**
     * The getter is renamed for the JVM because the default getter name would clash with the
     * getLandingFlow() function declared below.
     */
    @get:JvmName("landingFlowOrNull") var landingFlow: Deferred<Unit>? = null
    /**
     * The InitLoadJob task started by landingAction and reused on later calls. didBecomeActive
     * awaits it while loading has not finished.
     */
    var actionFlow: Deferred<Unit>? = null

    /**
     * Caches the last account load. It is reused only while accountLoadExpiry is in the future and
     * loadedAccountId matches the requested id.
     */
    var accountLoadFlow: Deferred<Unit>? = null
    var accountLoadExpiry: Instant? = null
    var loadedAccountId: String? = null

    /**
     * Awaits the shared refresh task, then loads the current membership's account only if the
     * client is authenticated. With no membership, the account id falls back to an empty string.
     */
    suspend fun initLoad(groups: GroupsViewModel) {
        Log.i("LandingViewModel", "LandingViewModel.initLoad() start")
        getLandingFlow().await()

        if (!client.isAuthenticated()) {
            Log.i("LandingViewModel", "LandingViewModel.initLoad(): not authed, not loading more")
            return
        }

        Log.i("LandingViewModel", "LandingViewModel.initLoad(): calling startAccountLoad")
        startAccountLoad(membership?.accountID ?: "", groups = groups).await()
        Log.i("LandingViewModel", "LandingViewModel.initLoad(): finished account load task")
    }

    // This makes sure tokens are good.
    suspend fun refreshIfNeeded() {
        // Without a refresh credential, an unauthenticated refresh is done and membership
        // selection is skipped entirely.
        if (!client.canRefresh) {
            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded unauthed refresh")
            client.unauthedRefresh()
            return
        }

        var didRefresh = false

        if (!client.isAuthenticated()) {
            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded not authed, refreshing")
            // didRefresh is true only when a refresh was attempted here and refreshSession
            // reported success.
            didRefresh = client.refreshSession()
        }

        // did refresh or acct memberships are missing...
        if (didRefresh || memberships.isEmpty() || membership == null) {

            findAccountIdIfNeeded()
            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded calling getMyAccountMemberships")
            memberships = client.listMemberships()
            // validateMembership can leave membership null when the list is empty. In that case
            // didLogin is not called.
            validateMembership(memberships, client)

            if (membership == null) {
                Log.e("LandingViewModel", "LandingViewModel.refreshIfNeeded(): No account membership selected")
                return
            }

            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded calling didLogin")
            client.didLogin(true)

            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded() finished")
        } else {
            // we have memberships and a default
            findAccountIdIfNeeded()
            Log.i("LandingViewModel", "LandingViewModel.refreshIfNeeded already fresh, calling didLogin")
            client.didLogin(true)
        }
    }

    // Checks the pending invite token or code and loads the invite it belongs to.
    suspend fun validateInvite() {
        // Only INVITE and INVITE_CODE are handled. PW_RESET, PW_RESET_CODE and a null action all
        // return without a network call.
        if (inviteToken == null) return
        if (pendingAction == PendingAction.PW_RESET) return

        if (pendingAction == PendingAction.INVITE) {
            accountInvite = AppClient.shared().validateInviteToken(inviteToken!!)
            return
        }
        if (pendingAction != PendingAction.INVITE_CODE) return

        // an invite code resolves to the invite and the token to use from now on
        val (invite, token) = AppClient.shared().validateInviteCode(inviteToken!!)
        accountInvite = invite
        inviteToken = token
    }

    fun hasPermission(perm: PermissionType, level: PermissionLevel): Boolean {
        // A null membership is passed through to the client check as is.
        return client.hasPermission(membership, level, perm)
    }

    /**
     * Creates a user from an invite.
     * @param email The new user's email address
     * @param password The new user's password
     */
    suspend fun createUser(firstName: String, lastName: String, email: String, password: String) {
        // Requires a validated invite, and inviteToken must also be non-null because it is forced
        // below.
        val invite = accountInvite ?: throw GlyphException("Missing invite token")
        val sharedClient = AppClient.shared()
        sharedClient.signInWithAccount(invite.accountID, inviteToken!!, firstName, lastName, arrayOf(email), password)

        Log.i("LandingViewModel", "LandingViewModel.createUser(): calling getMyAccountMemberships")
        memberships = sharedClient.listMemberships()
        validateMembership(memberships, sharedClient)

        if (membership == null) {
            Log.e("LandingViewModel", "LandingViewModel.createUser(): No account membership selected")
            return
        }

        Log.i("LandingViewModel", "LandingViewModel.createUser(): calling didLogin")
        sharedClient.didLogin(true)

        Log.i("LandingViewModel", "LandingViewModel.createUser() finished")
    }

    // Loads the signed-in user's memberships for the account list.
    suspend fun loadMemberships() {
        // Fetches memberships and reselects the current one without calling didLogin.
        memberships = client.listMemberships()
        validateMembership(memberships, client)
    }

    // Called when MainActivity resumes: once the first landing load has run, the session is
    // refreshed, and a user whose session is gone (a refresh token the server no longer takes) is
    // signed out and sent to sign in. A start without a session is the landing's to route.
    suspend fun resumeSessionOrLogout(activity: FragmentActivity) {
        if (loadState != LoadState.LOADED) return
        // didBecomeActive swallows its own errors, so the check below always runs on whatever
        // session state the refresh left behind.
        didBecomeActive()
        // This condition means a refresh credential exists but the session is still not
        // authenticated after the refresh attempt.
        if (client.canRefresh && !client.isAuthenticated()) {
            logout()
            navToAuthentication(activity, activity)
        }
    }

    suspend fun didBecomeActive() {
        try {
            // Once loaded, a completed refresh task is discarded so that a fresh RefreshJob runs.
            // Before that point, only the in-flight action task is awaited.
            if (loadState == LoadState.LOADED) {
                if (landingFlow?.isCompleted == true) landingFlow = null
                getLandingFlow().await()
            } else actionFlow?.await()
        } catch (e: Exception) {
            // Any failure is logged and dropped, so callers continue as if the refresh had
            // finished.
            Log.e("LandingViewModel", "LandingViewModel.didBecomeActive failed refresh")
        }
    }

    // Waits for the refresh task, then loads the given account.
    suspend fun ensureAccountLoaded(accountId: String,  groups: GroupsViewModel) {
        Log.i("LandingViewModel", "LandingViewModel.ensureAccountLoaded() start")
        getLandingFlow().await()

        Log.i("LandingViewModel", "LandingViewModel.ensureAccountLoaded() finished refresh task, calling startAccountLoad()")
        startAccountLoad(accountId, groups).await()
        Log.i("LandingViewModel", "LandingViewModel.ensureAccountLoaded() finished account load task")
    }

    // When only a group is known, looks up the account that the group belongs to.
    suspend fun findAccountIdIfNeeded() {
        // An explicit accountId always wins. A missing groupId or a null ratchet tree leaves
        // accountId null.
        if (accountId != null) return

        val gid = groupId ?: return
        Log.i("LandingViewModel", "LandingViewModel.findAccountIDIfNeeded() getting accountID from group $gid")
        val rt = client.getGroupRatchetTree(gid) ?: return
        Log.i("LandingViewModel", "found accountID: ${rt.accountID}")
        accountId = rt.accountID
    }

    /**
     * Runs LoadLandingJob and the cached InitLoadJob in order, then picks the screen from the
     * resulting auth, invite and target state.
     */
    suspend fun landingAction(groups: GroupsViewModel): LandingDestination {
        Log.i("LandingViewModel", "LandingViewModel.landingAction() start")

        try {
            GlobalScope.async { LoadLandingJob(this@LandingViewModel)() }.await()
            // The action task is created only once; later calls await the same Deferred even after
            // it has completed.
            val f = actionFlow ?: GlobalScope.async { InitLoadJob(this@LandingViewModel, groups)() }.also { actionFlow = it }
            f.await()
        } catch (e: GlyphException) {
            // Only expired, revoked and unauth errors are routed here. Any other GlyphException
            // code falls through to the routing below with the current state. Exceptions of other
            // types propagate.
            if (e.code == GlyphErrorCode.expired || e.code == GlyphErrorCode.revoked || e.code == GlyphErrorCode.unauth) {
                // Without an invite or reset token there is nothing to route to, so the auth error
                // is rethrown to the caller.
                if (inviteToken == null) {
                    throw e
                }
                // we have auth issues, but we also have an invite, so that's our action
                return when (pendingAction) {
                    PendingAction.PW_RESET, PendingAction.PW_RESET_CODE -> LandingDestination.RESET_PWD
                    else -> {
                        // An invite for someone who has logged in before goes to login; otherwise
                        // it goes to account creation.
                        if(client.hasLoggedIn){
                            LandingDestination.LOGIN
                        }else {
                            LandingDestination.NEW_USER
                        }
                    }
                }
            }
        }
        val aid = membership?.accountID
        Log.i("LandingViewModel", "LandingViewModel.landingAction() finished load task a: $aid g: $groupId t: $threadId")
        return if (client.isAuthenticated()) {
            // An authenticated user with a pending token is still sent to reset or login, so the
            // token can be consumed there.
            if (inviteToken != null) {
                when (pendingAction) {
                    PendingAction.PW_RESET, PendingAction.PW_RESET_CODE -> LandingDestination.RESET_PWD
                    else -> LandingDestination.LOGIN
                }
            } else {
                // The checks run from the least specific target to the most specific. For example,
                // with membership set, groupId "g1" and threadId null, the result is GROUP.
                when {
                    membership == null -> LandingDestination.ACCOUNT_LIST
                    groupId == null -> LandingDestination.GROUP_LIST
                    threadId == null -> LandingDestination.GROUP
                    else -> LandingDestination.THREAD
                }
            }
        } else { // not authenticated
            when {
                inviteToken == null -> LandingDestination.LOGIN
                else -> when (pendingAction) {
                    PendingAction.PW_RESET, PendingAction.PW_RESET_CODE -> LandingDestination.RESET_PWD
                    else -> {
                        if(client.hasLoggedIn){
                            LandingDestination.LOGIN
                        }else {
                            LandingDestination.NEW_USER
                        }
                    }
                }
            }
        }
    }


    suspend fun login(userId: String,
                      displayName: String,
                      deviceName: String) {
        val sharedClient = AppClient.shared()

        // The returned id shadows the parameter. A null id skips postLogin, so no invite is
        // accepted and no membership is chosen.
        val userId = sharedClient.login(userId, displayName, deviceName)
        if (userId == null) {
            Log.e("LandingViewModel", "Did not receive userID from login... This should not happen")
            return
        }

        postLogin(sharedClient)
    }

    suspend fun signInWithPasskey(option: AuthOption, challenge: ChallengeResponse, context: Context) {
        // Builds WebAuthn request options that allow only the credential whose id is
        // option.identity. Binary fields are encoded with the URL-safe Base64 alphabet on one
        // line.
        val cred = JSONObject()

        cred.put("id", Base64.encodeToString(option.identity, Base64.URL_SAFE or Base64.NO_WRAP))
        cred.put("type", "public-key")
        cred.put("transports", JSONArray(arrayOf("internal", "hybrid")))

        val opts = JSONObject()
        Log.i("LandingViewModel", "making cred request, rp: " + challenge.rp.id)

        opts.put("challenge", Base64.encodeToString(challenge.challenge, Base64.URL_SAFE or Base64.NO_WRAP))
        opts.put("allowCredentials", JSONArray(arrayOf(cred)))
        opts.put("userVerification", "required")
        opts.put("rpId", challenge.rp.id)
        // 60000 * 3 gives 180000 milliseconds, which is three minutes for the user to complete
        // verification.
        opts.put("timeout", 60000 * 3)

        val repr = opts.toString()

        Log.i("LandingViewModel", "cred request: $repr")

        var r = listOf(GetPublicKeyCredentialOption(repr))

        // The system credential UI suspends here and may throw if the user cancels or no
        // credential matches.
        val result = CredentialManager.create(context).getCredential(context, GetCredentialRequest(r))

        // Only a public key credential is accepted. Its authentication JSON is sent together with
        // the server's challenge token.
        if (result.credential !is PublicKeyCredential) {
            throw GlyphException("Invalid response from credential manager")
        }
        val creds = AppClient.shared()
        creds.signInWithTokens((result.credential as PublicKeyCredential).authenticationResponseJson, challenge.token)

        postLogin(creds)
    }

    suspend fun logout() {
        // Clears session-bound state. Target ids, landingFlow and accountLoadFlow are kept as they
        // are.
        client.logout()
        membership = null
        memberships = arrayOf()
        inviteToken = null
        pendingAction = null
        accountInvite = null

        // clear account load cache
        accountLoadExpiry = null
    }

    fun handleIntent(intent: Intent) {
        var accountId: String? = null
        var groupId: String? = null
        var threadId: String? = null

        // The parameters may come from the intent extras or from the link path.
        accountId = intent.getStringExtra("accountID")
        groupId = intent.getStringExtra("groupID")
        threadId = intent.getStringExtra("threadID")

        // no link data: only the extras are used
        val data: Uri? = intent.data
        if (data == null) {
            prepareTransitionTo(
                accountId,
                groupId,
                threadId
            )
            return
        }

        val pathSegments = data.pathSegments
        // A link with no path segments keeps the values from the extras.
        if (pathSegments.isEmpty()) {
            prepareTransitionTo(
                accountId,
                groupId,
                threadId
            )
            return // no params
        }

        when (pathSegments[0]) {
            "group" -> {
                // For example, the path group/g1/thread/t9 sets groupId to g1 and threadId to t9.
                // With only group/g1, threadId keeps its extra value.
                if (pathSegments.size >= 2) groupId = pathSegments[1]
                // if there is a thread in the link, we want to use it
                if (pathSegments.size >= 4 && pathSegments[2] == "thread") {
                    threadId = pathSegments[3]
                }
            }

            "pwreset" -> {
                if (pathSegments.size >= 2) {
                    inviteToken = pathSegments[1]
                    // A value shorter than 30 characters, such as one of 8 characters, is treated
                    // as a code. A value of 30 characters or more is treated as a reset token.
                    if (inviteToken!!.length < 30) {
                        // short values are reset codes
                        pendingAction = PendingAction.PW_RESET_CODE
                    } else {
                        pendingAction = PendingAction.PW_RESET
                    }
                }
            }

            "invited" -> {
                // A token query parameter takes precedence over a code. With neither present,
                // invite state is left unchanged.
                val token = data.getQueryParameter("token")
                if (token != null) {
                    Log.i(
                        "LandingViewModel",
                        "have invite token"
                    )

                    inviteToken = token
                    pendingAction = PendingAction.INVITE
                } else {
                    val code = data.getQueryParameter("code")
                    if (code != null) {
                        Log.i(
                            "LandingViewModel",
                            "have invite code"
                        )
                        inviteToken = code
                        pendingAction = PendingAction.INVITE_CODE
                    }
                }
            }
        }

        // Unknown first segments fall through here, so only the extras apply.
        prepareTransitionTo(
            accountId,
            groupId,
            threadId
        )
    }

    /**
     * Accepts a pending invite first, so that the invited account already appears in the
     * membership list fetched afterwards.
     */
    suspend fun postLogin(q: AppClient) {
        var client = q

        if (inviteToken != null) {
            when (pendingAction) {
                PendingAction.INVITE, PendingAction.INVITE_CODE -> {
                    client.acceptInvite(inviteToken!!)
                    // the invite has been accepted, so clear its state
                    inviteToken = null
                    accountInvite = null
                    pendingAction = null
                }

                else -> {}
            }
        }

        Log.i("LandingViewModel", "LandingViewModel.postlogin calling getMyAccountMemberships")
        memberships = client.listMemberships()
        validateMembership(memberships, client)

        // didLogin is called only when a membership was selected.
        if (membership == null) {
            Log.e("LandingViewModel", "LandingViewModel.postlogin(): No account membership selected")
            return
        }

        Log.i("LandingViewModel", "LandingViewModel.postlogin calling didLogin")

        client.didLogin(true)
        Log.i("LandingViewModel", "LandingViewModel.postlogin() finished")
    }


    fun prepareTransitionTo(accountId: String?, groupId: String?, threadId: String?) {
        Log.i(
            "LandingViewModel",
            "prepareTransitionTo a: $accountId g: $groupId t: $threadId"
        )
        // All three fields are overwritten, so passing null clears a previous target.
        this.accountId = accountId
        this.groupId = groupId
        this.threadId = threadId


    }

    suspend fun resetPassword(email: String): Boolean {
        if (inviteToken == null) {
            throw GlyphException("Missing reset credentials. Perhaps you copied the link incorrectly?")
        }

        val client = AppClient.shared()

        // The reset state is cleared only after this call returns. If it throws, the token and
        // action remain for a retry.
        val isEmail = client.fetchResetToken("", email, inviteToken)

        // we are no longer in reset mode
        inviteToken = null
        pendingAction = null
        accountInvite = null
        return isEmail
    }

    /**
     * Selection order is: the target account (accountId, else the current membership's account),
     * then the client's current membership id, then the first list entry. An empty list leaves
     * membership unchanged.
     */
    fun validateMembership(memberships: Array<Membership>, glyphClient: AppClient) {
        var aid = accountId
        if (aid == null) {
            aid = membership?.accountID
        }
        if (aid != null) {

            var m: Membership? = null

            for (mship in memberships) {
                // For example, with accountId a2 and memberships [m1(a1), m2(a2)], m2 is chosen
                // and becomes the client's current membership.
                if (mship.accountID == aid) {
                    membership = mship
                    glyphClient.setCurrentMembershipID(mship._id)
                    m = mship
                    break
                }
            }

            if (m == null) {
                Log.i(
                    "LandingViewModel",
                    "Didn't find acct: $aid, looking for current membership id: ${glyphClient.currentMembershipID}"
                )
                for (mship in memberships) {
                    // This match keeps the client's existing current id, so the id is not set
                    // again.
                    if (mship._id == glyphClient.currentMembershipID) {
                        membership = mship
                        return
                    }
                }
            }

            // we found memberships, but not a membership with that account ID:
            // choose the first membership if there is one
            if (m == null && memberships.isNotEmpty()) {
                Log.i("LandingViewModel", "didn't find acct. Falling back to first membership in list.")
                membership = memberships[0]
                glyphClient.setCurrentMembershipID(memberships[0]._id)
            }

            return
        }

        // we don't have a target account, so use the current membership in the client
        var found = false
        // With no target account, the membership matching the client's current id is used when one
        // exists.
        if (memberships.isNotEmpty() && glyphClient.currentMembershipID != null) {
            Log.i("LandingViewModel", "no accountID. Looking for current membership id: ${glyphClient.currentMembershipID}")
            for (mship in memberships) {
                if (mship._id == glyphClient.currentMembershipID) {
                    membership = mship
                    found = true
                    break
                }
            }
        }

        if (!found && memberships.isNotEmpty()) { // We were unable to find an account membership to map to
            Log.i("LandingViewModel", "not accountID. Falling back to first membership in list")
            membership = memberships[0]
            glyphClient.setCurrentMembershipID(memberships[0]._id)
        }
    }

    // Reuses a load of the same account started less than 10 seconds ago.
    fun startAccountLoad(accountId: String, groups: GroupsViewModel): Deferred<Unit> {
        val now = Instant.now()

        if (accountLoadFlow != null) {
            val expiry = accountLoadExpiry
            if (expiry != null && expiry.isAfter(now) && loadedAccountId == accountId) {
                Log.i("LandingViewModel", "startAccountLoad() returning existing account")
                return accountLoadFlow!!
            }
        }

        Log.i("LandingViewModel", "loading account: $accountId")

        val newFlow: Deferred<Unit> = GlobalScope.async { AccountLoadJob(accountId, this@LandingViewModel, groups)() }
        accountLoadFlow = newFlow
        accountLoadExpiry = now.plusSeconds(10L)
        loadedAccountId = accountId
        return newFlow

    }

    // Starts the refresh task once and reuses it afterwards.
    fun getLandingFlow(): Deferred<Unit> {
        // Once created, the task is reused, completed or not, until didBecomeActive clears it.
        // Awaiting a completed task returns at once or rethrows its failure.
        return landingFlow ?: GlobalScope.async { RefreshJob(this@LandingViewModel)() }.also { landingFlow = it }
    }

    @Throws(GlyphException::class)
    suspend fun updateMembership(payload: MembershipUpdatePayload?) {
        // The payload is forced non-null as well, so a null payload throws before any request is
        // made.
        if(membership == null){
            throw GlyphException("No current membership")
        }

        membership = AppClient.shared().api.updateMembership(membership!!.accountID, membership!!.userID, payload!!)

        // update the other state in this vm
        val a = memberships
        var index = -1

        // The server's copy replaces the entry with the same _id in the existing array. If no
        // entry matches, the list is left as is.
        for (i in a.indices) {
            if (a[i]._id == membership!!._id) {
                index = i
                break
            }
        }

        if (index >= 0) {
            a[index] = membership!!
        }
    }

    // Requests a password reset and keeps the returned token as a pending reset.
    suspend fun startPasswordReset(key: String) {
        // The returned token is stored as PW_RESET, so landingAction routes to RESET_PWD and
        // resetPassword can use it.
        inviteToken = AppClient.shared().initPasswordReset(key)
        pendingAction = PendingAction.PW_RESET
    }

    companion object {

        @JvmStatic
        @Throws(GlyphException::class)
        fun validateToken(token: String) {
            AppClient.shared().validateToken(token)
        }

        @JvmStatic
        fun navToAuthentication(activity: FragmentActivity, context: Context) {
            // The activity class is looked up by name at runtime; Class.forName throws if that
            // class is not present.
            val intent = Intent(context, Class.forName("io.galrano.auth.AuthenticationActivity"))
            intent.flags = 1417707520
            activity.startActivity(intent)
            // The calling activity is finished so that the landing screen is not left on the back
            // stack.
            activity.finish()
        }

        @JvmStatic
        fun navToMainActivity(fromFragment: Fragment, activity: FragmentActivity, context: Context) {
            val packageManager = InstantApps.getPackageManagerCompat(context)
            Log.i("LandingViewModel", "navToMainActivity() have packageManager")
            // an instant app offers the installation instead
            if (packageManager.isInstantApp()) {
                val packageName = context.packageName
                Log.i("LandingViewModel", "Instant App, installing: $packageName")
                val intent = Intent("android.intent.action.MAIN").addCategory("android.intent.category.DEFAULT")
                    .setPackage(packageName)
                InstantApps.showInstallPrompt(activity, intent, 7, null)
                return
            }
            Log.i("LandingViewModel", "starting MainActivity")
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = 1417707520
            // MainActivity is started from the fragment, and the hosting activity is then
            // finished.
            fromFragment.startActivity(intent)
            activity.finish()
        }
    }

}
