/*
 * Shows an error screen for the landing flow. The message and the originating module arrive as
 * fragment arguments, the view is bound by hand, and both buttons are wired to a fragment-scoped
 * LandingViewModel with a navigation action that depends on the module. onCreate must run before
 * onViewCreated so that errorText and module are filled, and onCreateView must succeed so that
 * binding is initialised before onViewCreated reads it.
 */
package io.galrano

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.fragment.app.Fragment
import io.galrano.databinding.FragmentLandingErrorBinding
import landing.LandingViewModel
import listeners.CustomButtonListener
import listeners.LogoutButtonListener
import tasks.ApiFactory

class LandingErrorFragment: Fragment() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    private lateinit var binding: FragmentLandingErrorBinding
    private var module: String? = null
    private var errorText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields keep their defaults: errorText stays empty and module
        // stays null.
        arguments?.let {
            errorText = it.getString("errorText")?: ""
            module = it.getString("module")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_landing_error, container, false)
        // missingId always holds the ID being looked up next, so when a lookup returns null the
        // exception below names the first absent view. For example, it names R.id.error if
        // indicator exists but error does not.
        var missingId = R.id.indicator
        val indicator = ViewBindings.findChildViewById<TextView>(root, R.id.indicator)
        if (indicator != null) {
            missingId = R.id.error
            val error = ViewBindings.findChildViewById<TextView>(root, R.id.error)
            if (error != null) {
                missingId = R.id.logoutButton
                val logoutButton = ViewBindings.findChildViewById<Button>(root, R.id.logoutButton)
                if (logoutButton != null) {
                    missingId = R.id.custom
                    val custom = ViewBindings.findChildViewById<Button>(root, R.id.custom)
                    if (custom != null) {
                        val layout = root as ConstraintLayout
                        binding = FragmentLandingErrorBinding(layout, indicator, error, logoutButton, custom)

                        return layout
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val factory = ApiFactory.viewModelFactory()
        // The provider is built on this fragment's own viewModelStore, so the view model is scoped
        // to this fragment rather than to the activity.
        val viewModel = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[LandingViewModel::class.java]
        binding.error.text = errorText
        // Only the exact module string "auth" leads to the login action; null or any other value
        // picks the action back to the landing fragment.
        val flag =
            if (module == "auth") { R.id.action_landingErrorFragment_to_loginFragment2 }
            else { R.id.action_errorFragment_to_landingFragment }

        // Both listeners receive the same view model, view and action, so either button leads to
        // the same destination.
        binding.logoutButton.setOnClickListener(LogoutButtonListener(this, viewModel, view, flag))
        binding.custom.setOnClickListener(CustomButtonListener(viewModel, view, flag))
    }
}
