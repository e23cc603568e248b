package app.profile.tasks

import app.landing.LandingViewModel
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.galrano.app.ui.profile.ChangeProfilePicFragment
import io.galrano.models.GlyphException
import o0.w_2
import tasks.ApiFactory

//Upload a new Avatar
suspend fun AvatarUploadCoroutine(profileViewModel: LandingViewModel, pngData: ByteArray, fragment: ChangeProfilePicFragment, navController: w_2) {
    // Throws GlyphException before any network call when no membership is loaded.
    val membership = profileViewModel.membership ?: throw GlyphException("No current membership")

    val api = ApiFactory.messageClient()
    val mimetype = "image/png"
    api.uploadAvatar(membership, mimetype, pngData)
    // Runs only after the upload returns, so a failed upload throws and leaves the screen
    // unchanged.
    fragment.isImageLoaded = false
    (fragment.binding.f as LinearProgressIndicator).b()
    navController.p()
}
