package app.landing

import landing.LandingViewModel

internal class LoadLandingJob(
    private val viewModel: LandingViewModel,
) {
    /**
     * Delegates to validateInvite; exceptions propagate to the caller.
     */
    suspend operator fun invoke() {
        viewModel.validateInvite()
    }
}
