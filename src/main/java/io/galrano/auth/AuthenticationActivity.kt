/*
 * Runs the authentication screen and sends every launch intent to a LandingViewModel. onCreate
 * tells the message client whether the app is running as an instant app, hands the launch intent
 * to the view model, inflates the layout and installs the auth navigation graph starting at
 * swipeFragment. onNewIntent hands a later intent to a view model the same way and pops navigation
 * back to swipeFragment. The view model is built with factory.create each time, not through a
 * ViewModelProvider, so whether these calls share state depends on what the factory returns.
 */
package io.galrano.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import tasks.ApiFactory
import com.google.android.gms.instantapps.InstantApps
import landing.LandingViewModel

class AuthenticationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instant-app check yields a Boolean, and that flag is all setupFrom receives besides
        // the activity.
        val packageManagerCompat = InstantApps.getPackageManagerCompat(this)
        val settingsData = packageManagerCompat.isInstantApp()
        ApiFactory.messageClient().setupFrom(this, settingsData)
        Log.i(TAG, "initial intent: " + intent)
        val viewModelFactory = ApiFactory.landingViewModelFactory()
        val viewModel = viewModelFactory.create(LandingViewModel::class.java)
        // The intent is handled before setContentView, so the view model already holds it when the
        // graph's first fragment is created.
        viewModel.handleIntent(intent)
        setContentView(R.layout.authentication_activity)
        // The !! turns a layout without nav_host into an immediate NullPointerException.
        val navContainer = findViewById<FragmentContainerView>(R.id.nav_host)!!
        val navHostFragment = navContainer.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController
        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.auth_nav)
        // The start destination is set in code on the inflated graph, so it overrides whatever the
        // XML graph declares.
        graph.setStartDestination(R.id.swipeFragment)
        navController.setGraph(graph, null)
    }

    /**
     * setIntent is never called, so getIntent (read in onResume) keeps returning the first launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        Log.i(TAG, "newIntent: " + intent)
        super.onNewIntent(intent)
        val viewModelFactory = ApiFactory.landingViewModelFactory()
        val viewModel = viewModelFactory.create(LandingViewModel::class.java)
        viewModel.handleIntent(intent)
        val navContainer = findViewById<FragmentContainerView>(R.id.nav_host)!!
        val navHostFragment = navContainer.getFragment<NavHostFragment>()
        val navController = navHostFragment.navController
        // Go back to the start destination, keeping it on the stack
        navController.popBackStack(R.id.swipeFragment, false)
    }

    override fun onResume() {
        // After onNewIntent this still logs the original launch intent.
        Log.i(TAG, "onResume: " + intent)
        super.onResume()
    }

    companion object {
        private const val TAG = "AuthenticationActivity"
    }
}
