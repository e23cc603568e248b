package io.galrano.app.settings

import android.content.Context
import android.credentials.CreateCredentialException
import android.credentials.CreateCredentialRequest
import android.credentials.CreateCredentialResponse
import android.credentials.CredentialManager
import android.os.Bundle
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

/**
 * The platform's Credential Manager in the tests (androidx.credentials hands a passkey request to it
 * on Android 14 and later): it makes the credential the test asked for with [makeNext], and no other.
 */
@Implements(CredentialManager::class)
class TestPasskeys {
    @Implementation
    fun createCredential(context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: OutcomeReceiver<CreateCredentialResponse, CreateCredentialException>) {
        // With no id asked for, the request ends as if the user cancelled. Like a real result, the
        // error arrives on the caller's executor.
        val id = next ?: return executor.execute { callback.onError(CreateCredentialException(CreateCredentialException.TYPE_USER_CANCELED)) }
        // Each id serves a single request.
        next = null
        // URL-safe Base64 with no line breaks.
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        // rawId holds the id in Base64 and id holds it as is. The other fields are fixed short
        // strings, and -7 is the COSE number for ES256.
        val json = JSONObject().put("rawId", b64(id)).put("id", id).put("type", "public-key").put("response", JSONObject()
            .put("clientDataJSON", b64("{}")).put("attestationObject", b64("att")).put("transports", JSONArray().put("usb"))
            .put("authenticatorData", b64("auth")).put("publicKeyAlgorithm", -7).put("publicKey", b64("key")))
        // androidx.credentials reads the registration JSON from this Bundle key.
        val data = Bundle().apply { putString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON", json.toString()) }
        executor.execute { callback.onResult(CreateCredentialResponse(data)) }
    }

    companion object {
        /**
         * This is held on the class, so it is shared by all tests in the process. makeNext sets it
         * and the next request clears it.
         */
        private var next: String? = null

        /** The test's own call: the next passkey request gets a credential with this id. */
        fun makeNext(id: String) { next = id }
    }
}
