package listeners

import android.view.View
import androidx.navigation.Navigation
import landing.LandingViewModel

/** The landing error screen's retry button: takes the given action, signed in as before. */
class CustomButtonListener(
    private val viewModel: LandingViewModel,
    private val view: View,
    private val destination: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The nav controller is found from view, not from the clicked v.
        Navigation.findNavController(view).navigate(destination)
    }
}
