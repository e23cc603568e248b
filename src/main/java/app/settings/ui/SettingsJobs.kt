@file:JvmName("SettingsJobs")

package app.settings.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import io.galrano.app.settings.ui.DevicesFragment
import io.galrano.app.settings.ui.LocalGroupsFragment
import io.galrano.app.settings.ui.MfaDevicesFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The Java row and header callbacks (DeleteFunctionReference, EnrollmentAction, RemoveKeyAction)
// start their screen's coroutine in the fragment's lifecycle scope through these.

fun launchDeleteDevice(fragment: DevicesFragment, index: Int): Job = fragment.lifecycleScope.launch { deleteDevice(fragment, index) }

/**
 * These jobs run in the fragment's lifecycle scope, so they are cancelled when that lifecycle is
 * destroyed.
 */
fun launchDeleteGroup(fragment: LocalGroupsFragment, index: Int): Job = fragment.lifecycleScope.launch { deleteGroup(fragment, index) }

fun launchAddPasskey(repository: SettingsViewModel, fragment: MfaDevicesFragment): Job =
    fragment.lifecycleScope.launch { addPasskey(repository, fragment) }

/**
 * authIndex picks the entry in the view model, and targetIndex picks the adapter row. The two need
 * not be equal.
 */
fun launchRemovePasskey(repository: SettingsViewModel, authIndex: Int, fragment: MfaDevicesFragment, targetIndex: Int): Job =
    fragment.lifecycleScope.launch { removeKey(fragment, targetIndex, "Failed Removing Passkey") { repository.removeCrossPlatformAuth(authIndex) } }

fun launchRemoveAuthenticator(repository: SettingsViewModel, authIndex: Int, fragment: MfaDevicesFragment, targetIndex: Int): Job =
    fragment.lifecycleScope.launch { removeKey(fragment, targetIndex, "Failed Removing Authenticator") { repository.removePlatformAuth(authIndex) } }

/**
 * deviceIndex is used only as the adapter row to remove.
 */
fun launchRemoveDevice(repository: SettingsViewModel, fragment: MfaDevicesFragment, deviceIndex: Int): Job =
    fragment.lifecycleScope.launch { removeKey(fragment, deviceIndex, "Failed Removing Authenticator") { repository.deletePendingAuth() } }

/**
 * AddPasskeyCoroutine's work (that file's SuspendLambda can't compile): registers a passkey, then
 * tells the adapter of the new row after the cross-platform ones. Errors become a log line and a
 * toast; the progress bar is hidden either way.
 */
internal suspend fun addPasskey(repository: SettingsViewModel, fragment: MfaDevicesFragment) {
    try {
        repository.registerPasskey(fragment.requireContext())
        // The size is read after registration, so with 3 cross-platform auths, row 3 is reported
        // inserted.
        fragment.adapter?.let { it.notifyItemInserted(repository.crossPlatformAuths.size) }
    } catch (e: Exception) {
        Log.e(fragment.tag, "Error adding passkey: ${e.stackTraceToString()}")
        // The toast shows the exception's message and falls back to fixed text when that is null.
        Toast.makeText(fragment.context, e.message ?: "Failed Adding Passkey", Toast.LENGTH_LONG).show()
    }
    // catch (Exception) also catches coroutine cancellation, so this line runs on every path.
    fragment.binding.progressIndicator.hide()
}

/**
 * The work of RemovePasskeyCoroutine, RemoveAuthenticatorCoroutine and RemoveDeviceCoroutine (the
 * same state machine around a different view-model call): removes the key, then row targetIndex.
 */
private suspend fun removeKey(fragment: MfaDevicesFragment, targetIndex: Int, failed: String, remove: suspend () -> Unit) {
    try {
        remove()
        // The row is removed only after remove() returns. A failure keeps the row.
        fragment.adapter?.let { it.notifyItemRemoved(targetIndex) }
    } catch (e: Exception) {
        Log.e(fragment.tag, "Error removing auth: ${e.stackTraceToString()}")
        Toast.makeText(fragment.context, e.message ?: failed, Toast.LENGTH_LONG).show()
    }
    fragment.binding.progressIndicator.hide()
}
