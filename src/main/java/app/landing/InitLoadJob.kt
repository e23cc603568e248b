/*
 * Runs the view model's initLoad with the given groups view model. actionFlow is cleared on both
 * success and failure, and loadState becomes LOADED only on success.
 */
package app.landing

import landing.LandingViewModel
import landing.LoadState

import android.util.Log
import app.groups.GroupsViewModel

internal class InitLoadJob(
    private val viewModel: LandingViewModel,
    private val session: GroupsViewModel,
) {
    suspend operator fun invoke() {
        try {
            viewModel.initLoad(session)
        } catch (error: Exception) {
            Log.e(TAG, "initLoad() error: ${error.stackTraceToString()}")
            viewModel.actionFlow = null
            throw error
        }

        // This point is reached only when initLoad returned normally.
        viewModel.actionFlow = null
        viewModel.loadState = LoadState.LOADED
    }

    companion object {
        const val TAG = "LandingViewModel"
    }
}
