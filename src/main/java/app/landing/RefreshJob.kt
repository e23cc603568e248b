/*
 * Calls refreshIfNeeded and clears landingFlow afterwards, whether it succeeds or fails; any
 * exception is logged and then rethrown.
 */
package app.landing

import landing.LandingViewModel

import android.util.Log

internal class RefreshJob(
    private val viewModel: LandingViewModel,
) {
    suspend operator fun invoke() {
        try {
            viewModel.refreshIfNeeded()
        } catch (error: Exception) {
            Log.e(TAG, "Error refreshing: ${error.stackTraceToString()}")
            viewModel.landingFlow = null
            throw error
        }

        viewModel.landingFlow = null
    }

    companion object {
        const val TAG = "LandingViewModel"
    }
}
