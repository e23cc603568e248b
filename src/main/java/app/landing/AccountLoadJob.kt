/*
 * Finds which of the view model's memberships belongs to the requested account, then asks the
 * groups view model to refresh that membership. If the current membership already has this account
 * ID, the search is skipped. Otherwise the first matching membership becomes current on both the
 * view model and its client. Failures other than cancellation clear accountLoadFlow before they
 * are rethrown.
 */
package app.landing

import landing.LandingViewModel

import android.util.Log
import app.groups.GroupsViewModel
import io.galrano.models.GlyphException
import java.util.concurrent.CancellationException
import core.setCurrentMembershipID

internal class AccountLoadJob(
    private val accountId: String,
    private val viewModel: LandingViewModel,
    private val accountSource: GroupsViewModel,
) {
    suspend operator fun invoke() {
        try {
            // accountId is non-null, so a null current membership always differs from it and
            // forces the search.
            if (accountId != viewModel.membership?.accountID) {
                Log.i(TAG, "LandingViewModel.startAccountLoad() resolving new accountID")
                var match = false
                for (membership in viewModel.memberships) {
                    if (membership.accountID == accountId) {
                        viewModel.membership = membership
                        viewModel.client.setCurrentMembershipID(membership._id)
                        match = true

                        break
                    }
                }

                // With no match, an empty memberships list returns quietly without refreshing, and
                // a non-empty list throws.
                if (!match) {
                    if (viewModel.memberships.isNotEmpty()) {
                        throw GlyphException("Account not found")
                    } else {
                        return
                    }
                }
            }

            Log.i(TAG, "LandingViewModel.startAccountLoad() starting loadAccountState")
            viewModel.membership?.let { accountSource.refreshMembership(it) }
            Log.i(TAG, "LandingViewModel.startAccountLoad() finished loadAccountState")
        } catch (error: CancellationException) {
            Log.e(TAG, "startAccountLoad() job cancelled: ${error.stackTraceToString()}")
        } catch (error: Exception) {
            Log.e(TAG, "startAccountLoad() error: ${error.stackTraceToString()}")
            viewModel.accountLoadFlow = null
            throw error
        }
    }

    companion object {
        const val TAG = "LandingViewModel"
    }
}
