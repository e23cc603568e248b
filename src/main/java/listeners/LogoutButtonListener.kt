package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import kotlinx.coroutines.launch
import landing.LandingViewModel

/** The landing error screen's logout button: signs out, then takes the given action. */
class LogoutButtonListener(
    private val fragment: Fragment,
    private val viewModel: LandingViewModel,
    private val view: View,
    private val destination: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.lifecycleScope.launch {
            // Navigation waits until logout returns. Both steps run in the fragment's scope, so
            // leaving the fragment cancels them.
            viewModel.logout()
            Navigation.findNavController(view).navigate(destination)
        }
    }
}
