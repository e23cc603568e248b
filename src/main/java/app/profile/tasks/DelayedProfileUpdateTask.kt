/*
 * Waits two seconds, then sends a membership update through the LandingViewModel scoped to the
 * given fragment, swallowing every failure.
 */
package app.profile.tasks

import androidx.lifecycle.ViewModelProvider
import landing.LandingViewModel
import io.galrano.app.settings.ui.get
import io.galrano.app.ui.profile.ProfileFragment
import io.galrano.models.MembershipUpdatePayload
import kotlinx.coroutines.delay
import tasks.ApiFactory

suspend fun DelayedProfileUpdateTask(fragment: ProfileFragment, payload: MembershipUpdatePayload) {
    // Delay for two seconds before saving
    try {
        // Cancelling the coroutine during the wait makes delay throw, and returning here means a
        // cancelled call never sends its payload.
        delay(2000)
    }catch(e: Exception)
    {
        return
    }

    try{
        // Building the provider on the fragment yields that fragment's own view-model instance,
        // the same one each time for that fragment.
        val profileViewModel =  ViewModelProvider(fragment, ApiFactory.viewModelFactory())[LandingViewModel::class]
        profileViewModel.updateMembership(payload)
    }catch(e: Exception)
    {
    }
}
