/*
 * Backs an account-security settings screen by holding the signed-in user, their devices, their
 * local group trees and their authenticators, split into cross-platform passkeys, platform
 * passkeys and a single pending one-time-code authenticator. loadUserData must run first: it
 * creates the credential manager and sets the user that the other methods read. Passkey
 * registration builds WebAuthn creation options from a server challenge, hands them to Credential
 * Manager, and posts the decoded attestation back to the server. One-time-code enrolment runs
 * generateOtpSecret, then optionally copySecretToClipboard, then confirmOtp, sharing pendingSecret
 * between them. Each remove method deletes on the server first and only then drops the item from
 * its local list.
 */
package app.settings.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import tasks.ApiFactory
import app.group.EncodingService
import io.galrano.models.AuthType
import io.galrano.models.AuthnRegistration
import io.galrano.models.AuthnResponseData
import io.galrano.models.OTPSecret
import io.galrano.models.ThirdPartyAuth
import io.galrano.models.User
import kotlinx.coroutines.async
import org.json.JSONObject
import org.json.JSONTokener
import java.nio.charset.Charset

class SettingsViewModel : ViewModel() {
    /**
     * Set only by loadUserData; while it is null, registerPasskey returns quietly and the
     * one-time-code methods throw.
     */
    private var user: User? = null
    @JvmField val devices = mutableListOf<DeviceItem>()
    /**
     * Holds one authenticator of type goog or totp, set by loadUserData or confirmOtp and cleared
     * by deletePendingAuth.
     */
    @JvmField var pendingAuth: ThirdPartyAuth? = null
    /**
     * Set by generateOtpSecret and cleared by a successful confirmOtp; the clipboard copy uses its
     * raw field while confirmation sends its secret field.
     */
    private var pendingSecret: OTPSecret? = null
    /**
     * Created in loadUserData, so calling registerPasskey before loadUserData fails with an
     * uninitialised-property error.
     */
    private lateinit var credentialManager: CredentialManager
    @JvmField val crossPlatformAuths = mutableListOf<ThirdPartyAuth>()
    @JvmField val platformAuths = mutableListOf<ThirdPartyAuth>()
    @JvmField val localGroups = mutableListOf<GroupItem>()

    /**
     * Throws unless generateOtpSecret has run and confirmOtp has not yet cleared the secret.
     */
    fun copySecretToClipboard(context: Context) {
        if (pendingSecret == null) {
            throw Exception("No pending secret")
        }
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        Log.i("SettingsViewModel", "adding secret to clipboard")
        val toCopy: ClipData = ClipData.newPlainText("OTP Secret", pendingSecret!!.raw)
        clipboard.setPrimaryClip(toCopy)
    }

    /**
     * A missing user ends the call with no error, while a user with no email throws; the first
     * email is used as both the name and the display name of the credential.
     */
    suspend fun registerPasskey(context: Context) {
        if (user == null) {
            return
        }
        val email = user!!.emails.firstOrNull() ?: throw Exception("No current email")
        val challenge = ApiFactory.client().requestAuthChallenge(email, user!!._id)
        // The challenge keeps its base64 padding, while the user handle below is encoded without
        // padding.
        val challengeB64 = Base64.encodeToString(challenge.challenge, Base64.URL_SAFE or Base64.NO_WRAP)
        val userHandle = Base64.encodeToString(user!!._id.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        // Only cross-platform passkeys are excluded, so the authenticator can refuse to create a
        // second credential on a key that is already registered, while platform passkeys and other
        // auth types are left out of the list.
        val exclude = challenge.auths.mapNotNull {
            when (it.idtype){
                AuthType.authn -> {
                    if (it.attachment == "cross-platform") {
                        val uuid = Base64.encodeToString(it.identity, Base64.URL_SAFE or Base64.NO_WRAP)
                        Log.i("SettingsViewModel", "existing identity: $uuid")
                        PublicKeyCredentialDescriptor(uuid)
                    }
                    else {
                        null
                    }
                }
                else -> null
            }
        }.toTypedArray()
        // The two algorithm entries are COSE algorithm identifiers, listed in order of preference
        // as WebAuthn reads this list.
        val request = PublicKeyCredentialCreationOptions(
            challenge.rp,
            PublicKeyCredentialUserEntity(userHandle, email, email),
            challengeB64,
            exclude,
            arrayOf(PublicKeyCredentialParams(-7), PublicKeyCredentialParams(-257)),
            AuthenticatorSelectionCriteria()
        )

        // Credential Manager takes the options as a JSON string, so the options object is
        // serialised through EncodingService first.
        val requestJson = String(EncodingService.getInstance().encodeJson(request))
        Log.i("SettingsViewModel", "request json: $requestJson")
        val createRequest = CreatePublicKeyCredentialRequest(requestJson)
        val response = credentialManager.createCredential(context, createRequest)
        // Any response type other than a public-key one ends registration with an exception, and
        // nothing is sent to the server.
        val success = response as? CreatePublicKeyCredentialResponse ?: throw Exception("Unexpected response from credential manager")

        Log.i("SettingsViewModel", "response json: ${success.registrationResponseJson}")
        val str = success.registrationResponseJson
        val tokenizer = JSONTokener(str)
        // getString, getJSONObject, getJSONArray and getInt throw if their key is absent, so every
        // field read below must be present in the response.
        val obj = tokenizer.nextValue() as JSONObject
        val rawId = obj.getString("rawId")
        val id = obj.getString("id")
        val type = obj.getString("type")
        val data = obj.getJSONObject("response")
        val clientDataJSON = data.getString("clientDataJSON")
        val attestationObject = data.getString("attestationObject")
        val array = data.getJSONArray("transports")
        val transports = ArrayList<String>(array.length())
        for (i in 0..<array.length()) {
            val string = array.getString(i)
            transports.add(string)
        }
        val authenticatorData = data.getString("authenticatorData")
        val publicKeyAlgorithm = data.getInt("publicKeyAlgorithm")
        val publicKey = data.getString("publicKey")
        // Decoded only so the client data can be logged as readable text.
        val decoded = Base64.decode(clientDataJSON, Base64.URL_SAFE or Base64.NO_WRAP)
        val charSet: Charset = Charsets.UTF_8
        Log.i("SettingsViewModel", "client data json: ${String(decoded, charSet)}")
        Log.i("SettingsViewModel", "Saving credential")
        val tempTransports = transports.toTypedArray()
        // Every base64url field is decoded to bytes before it is sent to the server.
        val raw = Base64.decode(rawId, Base64.URL_SAFE)
        val tempClientDataJson= Base64.decode(clientDataJSON, Base64.URL_SAFE)
        val tempAttestationObject = Base64.decode(attestationObject, Base64.URL_SAFE)
        val tempAuthenticatorData = Base64.decode(authenticatorData, Base64.URL_SAFE)
        val tempPublicKey = Base64.decode(publicKey, Base64.URL_SAFE)
        val authnResponseData = AuthnResponseData(tempClientDataJson, tempAttestationObject, tempTransports, tempAuthenticatorData, publicKeyAlgorithm, tempPublicKey)
        // The attachment is fixed as cross-platform, so loadUserData later files this credential
        // under crossPlatformAuths, which matches the list it is added to below.
        val registration = AuthnRegistration(raw, id, "cross-platform", type, authnResponseData)
        val authn = ApiFactory.client().addAuthn(registration)
        crossPlatformAuths.add(authn)
    }

    /** A YubiKey is a cross-platform security key: once one answers, it registers as a passkey does. */
    suspend fun addYubiKey(activity: android.app.Activity) {
        // A failed connection throws before any challenge is requested from the server.
        if (!stubs.yubikey.YubiKeyReader.connect(activity)) throw Exception("No YubiKey found")
        registerPasskey(activity)
    }

    /**
     * An index equal to or past the end does nothing; for example, index 3 with three devices
     * returns without any server call.
     */
    suspend fun removeDevice(index: Int) {
        if (index >= devices.size) {
            return
        }
        val deviceItem = devices[index]
        val device = deviceItem.device
        val client = ApiFactory.client()
        // If the server call throws, the next line never runs, so the list still matches the
        // server.
        client.deleteDevice(device._id)
        devices.removeAt(index)
    }

    suspend fun generateOtpSecret(): OTPSecret {
        if (user == null) {
            throw Exception("No current user")
        }
        val email = this.user!!.emails.firstOrNull() ?: throw Exception("No current email")
        val client = ApiFactory.client()
        // The new secret overwrites any earlier pending one, and only the latest can be confirmed.
        val secret = client.generateOTPSecret("authenticator", email)
        this.pendingSecret = secret
        return secret
    }

    suspend fun loadUserData(scope: LifecycleCoroutineScope, context: Context) {
        // A new credential manager is created on every load, bound to the context passed in.
        credentialManager = CredentialManager.create(context)
        val client = ApiFactory.client()
        // All three requests start at once on the caller's scope and are awaited one after another
        // below, so the total wait is about that of the slowest request.
        @Suppress("DeferredResultUnused") val devicesAsync = scope.async {
            val array = client.requestDevices()
            return@async array
        }
        @Suppress("DeferredResultUnused") val userAsync = scope.async {
            val requestedUser = client.requestUser()
            return@async requestedUser
        }
        @Suppress("DeferredResultUnused") val groupTreesAsync = scope.async {
            val array = client.fetchGroupTrees()
            return@async array
        }
        user = userAsync.await()
        // The lists are cleared first so that reloading does not duplicate entries. pendingAuth is
        // not reset here, so a value from an earlier load stays when the user has no goog or totp
        // auth.
        crossPlatformAuths.clear()
        platformAuths.clear()

        // Passkeys are split by attachment, so anything other than cross-platform counts as
        // platform. When several goog or totp auths exist, the last one in the list becomes
        // pendingAuth.
        for(auth in user!!.auths) {
            when (auth.idtype) {
                AuthType.authn -> if (auth.attachment == "cross-platform") {
                    crossPlatformAuths.add(auth)
                }
                else {
                    platformAuths.add(auth)
                }
                AuthType.goog -> pendingAuth = auth
                AuthType.totp -> pendingAuth = auth
                // Any other auth type is skipped and the scan continues
                else -> {}
            }
        }
        val deviceArray = devicesAsync.await()
        devices.clear()
        val devs = deviceArray.map(::DeviceItem)
        val listOfDevs = devs.toMutableList()
        devices.addAll(listOfDevs)
        // Sorting is skipped when there are zero devices or one device.
        if (devices.size > 1) {
            devices.sortWith(ModifiedComparator())
        }
        val trees = groupTreesAsync.await()
        localGroups.clear()
        val treeItems = trees.map(::GroupItem)
        localGroups.addAll(treeItems)
    }

    /**
     * The user and the pending secret are both checked before any server call is made.
     */
    suspend fun confirmOtp(otp: String) {
        if (pendingSecret == null){
            throw Exception("No pending secret")
        }
        if (user == null) {
            throw Exception("No current user")
        }
        val email = this.user?.emails?.firstOrNull() ?: throw Exception("No current email")
        val secret = pendingSecret!!.secret
        val client = ApiFactory.client()
        val auth = client.confirmOTP("authenticator", email, secret, otp)
        // The secret is cleared only once the server has kept the authenticator, so a wrong code
        // can be retried with the secret still shown.
        pendingSecret = null
        // The confirmed authenticator replaces any earlier pending one.
        pendingAuth = auth
    }

    /**
     * Does nothing when no pending authenticator exists. If the server call fails, pendingAuth
     * stays set.
     */
    suspend fun deletePendingAuth() {
        if (pendingAuth == null){
            return
        }
        val auth = pendingAuth!!
        val client = ApiFactory.client()
        client.removeAuthenticator(auth._id)
        pendingAuth = null
    }

    /**
     * The bounds check and the server-first removal follow removeDevice.
     */
    suspend fun removePlatformAuth(index: Int) {
        if (index >= platformAuths.size){
            return
        }
        val auth = platformAuths[index]
        val client = ApiFactory.client()
        client.removeAuthenticator(auth._id)
        platformAuths.removeAt(index)
    }

    /**
     * A local group is deleted on the server by its account id and group id rather than by a
     * single id.
     */
    suspend fun removeLocalGroup(index: Int){
        if (index >= localGroups.size) {
            return
        }
        val localGroup = localGroups[index]
        val client = ApiFactory.client()
        client.deleteLocalGroup(localGroup.group.accountId, localGroup.group.groupId)
        localGroups.removeAt(index)
    }

    /**
     * The bounds check and the server-first removal follow removeDevice.
     */
    suspend fun removeCrossPlatformAuth(index: Int) {
        if (index >= crossPlatformAuths.size){
            return
        }
        val auth = crossPlatformAuths[index]
        val client = ApiFactory.client()
        client.removeAuthenticator(auth._id)
        crossPlatformAuths.removeAt(index)
    }
}
