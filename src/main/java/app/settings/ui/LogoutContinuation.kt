package app.settings.ui

import android.util.Log
import android.widget.Toast
import app.landing.LandingViewModel
import io.galrano.app.settings.ui.SettingsFragment
import util.ZERO

private suspend fun logout(viewModel: LandingViewModel, fragment: SettingsFragment) {
    try {
        viewModel.logout()
        val activity = fragment.requireActivity();
        val context = fragment.requireContext()
        // Navigation runs only after logout returns without throwing.
        viewModel.navToAuthentication(activity, context)
    } catch (e: Exception) {
        Log.e("glyph", "Error logging out: ${ZERO.traceOf(e)}")
        Toast.makeText(
            fragment.requireContext(),
            "Error while logging out: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
    // Outside the try so the loader stops whether logout succeeded or failed.
    fragment.binding.logoutLoader.stopLoading()
}
