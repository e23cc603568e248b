package app.landing

internal class LoadLandingJob(
    private val viewModel: LandingViewModel,
) {
    /**
     * Delegates to loadInvite; exceptions propagate to the caller.
     */
    suspend operator fun invoke() {
        viewModel.loadInvite()
    }
}
