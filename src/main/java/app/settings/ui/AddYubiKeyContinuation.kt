package app.settings.ui

import android.util.Log
import android.widget.Toast
import io.galrano.app.settings.ui.MfaDevicesFragment

internal suspend fun addYubiKey(viewModel: SettingsViewModel, fragment: YubiKeyBottomSheetFragment) {
    try {
        val activity = fragment.requireActivity()
        viewModel.addYubiKey(activity)
        // the new key's row follows the cross-platform ones, as a passkey's does (SettingsJobs.addPasskey)
        (fragment.parentFragment as? MfaDevicesFragment)?.adapter?.notifyItemInserted(viewModel.crossPlatformAuths.size)
    } catch (e: Exception) {
        Log.e("YubiKeyBottomSheet", "Error adding yubikey: ${e.stackTraceToString()}")
        Toast.makeText(
            fragment.context,
            e.message ?: "Failed Adding Yubikey",
            Toast.LENGTH_LONG
        ).show()
    }
    // The sheet closes once the key is read, whether it was added or not.
    fragment.close()
}
