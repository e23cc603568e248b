/*
 * Uploads PNG bytes as the current membership's avatar, then clears the fragment's loaded flag,
 * hides its progress indicator and pops the back stack.
 */
package app.profile.tasks

import landing.LandingViewModel
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.galrano.app.ui.profile.ChangeProfilePicFragment
import io.galrano.models.GlyphException
import androidx.navigation.NavController
import tasks.ApiFactory

//Upload a new Avatar
suspend fun AvatarUploadCoroutine(profileViewModel: LandingViewModel, pngData: ByteArray, fragment: ChangeProfilePicFragment, navController: NavController) {
    // A null membership throws before any network call, and a failure in uploadAvatar propagates,
    // so none of the UI steps after it run.
    val membership = profileViewModel.membership ?: throw GlyphException("No current membership")

    val api = ApiFactory.messageClient()
    val mimetype = "image/png"
    api.uploadAvatar(membership, mimetype, pngData)
    fragment.isImageLoaded = false
    fragment.binding.progressIndicator.hide()
    navController.popBackStack()
}
