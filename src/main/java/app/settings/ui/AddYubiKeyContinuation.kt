package app.settings.ui

import android.util.Log
import android.widget.Toast

internal suspend fun addYubiKey(viewModel: SettingsViewModel, fragment: YubiKeyBottomSheetFragment) {
    try {
        val activity = fragment.requireActivity()
        viewModel.addYubiKey(activity)
    } catch (e: Exception) {
        Log.e("YubiKeyBottomSheet", "Error adding yubikey: ${e.stackTraceToString()}")
        Toast.makeText(
            fragment.context,
            e.message ?: "Failed Adding Yubikey",
            Toast.LENGTH_LONG
        ).show()
        // The sheet closes only on failure; on success it stays open.
        fragment.close()
    }
}
