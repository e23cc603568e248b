/*
 * Shows the auth landing layout and starts the landing flow. onViewCreated gets a LandingViewModel
 * from this fragment's own store and keeps it in landingViewModel. It creates the shared
 * GroupsViewModelFactory instance if there is none yet, gets a GroupsViewModel with it, and
 * launches authLandingCoroutine with the view and that model. openMainAndFinish starts
 * MainActivity in a cleared new task and finishes the hosting activity, logging and toasting any
 * exception.
 */
package io.galrano.auth.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import tasks.ApiFactory
import app.auth.flows.authLandingCoroutine
import app.groups.GroupsViewModel
import app.groups.GroupsViewModelFactory
import androidx.fragment.app.Fragment
import landing.LandingViewModel
import io.galrano.app.MainActivity
import io.galrano.databinding.AuthLandingBinding
import kotlinx.coroutines.launch

class AuthLandingFragment : Fragment() {

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding object is not kept, so later code reaches views only through the root passed
        // to onViewCreated.
        return AuthLandingBinding.inflate(inflater, container, false).getRoot()
    }
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModelFactory = ApiFactory.landingViewModelFactory()
        // The store is this fragment's, so this entry is separate from the one the activity
        // creates, unless the factory returns the same object.
        landingViewModel = ViewModelProvider(viewModelStore, viewModelFactory, defaultViewModelCreationExtras).get(LandingViewModel::class.java)

        // The factory is created on the first view creation and reused by later ones through the
        // companion field.
        if (GroupsViewModelFactory.Companion.instance == null) GroupsViewModelFactory.Companion.instance =
            GroupsViewModelFactory()
        val groupsViewModelFactory = GroupsViewModelFactory.Companion.instance
        val groupsViewModel = ViewModelProvider(
            viewModelStore,
            groupsViewModelFactory!!,
            defaultViewModelCreationExtras
        ).get(GroupsViewModel::class.java)
        // lifecycleScope follows the fragment's lifecycle, not its view's, so the coroutine keeps
        // running after the view is destroyed until the fragment itself is destroyed.
        lifecycleScope.launch {
            authLandingCoroutine(view, groupsViewModel)
        }
    }
    /**
     * Reading this before onViewCreated has run throws UninitializedPropertyAccessException.
     */
    lateinit var landingViewModel: LandingViewModel
    companion object {
        fun openMainAndFinish(authLandingFragment: AuthLandingFragment) {
            try {
                val settingsIntent = Intent(authLandingFragment.getContext(), MainActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes the existing task before MainActivity starts,
                // NO_HISTORY drops MainActivity once the user leaves it, and EXCLUDE_FROM_RECENTS
                // keeps it out of the recents list.
                settingsIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                authLandingFragment.startActivity(settingsIntent)
                val activity = authLandingFragment.getActivity()
                // finish is skipped when the fragment is no longer attached to an activity.
                if (activity != null) activity.finish()
            } catch (e: Exception) {
                Log.e(
                    "AuthLandingFragment", "Error getting settings data: " +
                            e.stackTraceToString()
                )
                // Kotlin string concatenation turns a null exception message into the text "null".
                val message = "Failed loading settings: " + e.message
                Toast.makeText(authLandingFragment.requireContext(), message, Toast.LENGTH_LONG).show()
            }
        }

        const val defaultValue = 0
        const val TAG = "AuthLandingFragment"
    }
}
