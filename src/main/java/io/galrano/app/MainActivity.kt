/*
 * Hosts the app's navigation graph and ties the messaging connection and session to the activity
 * lifecycle. onCreate marks the window secure, hands the launch intent to a LandingViewModel, sets
 * up the messaging client, and installs the graph with the landing fragment as start. onPause
 * pauses the client's connection, and onResume launches a session resume or logout. An overlay
 * view is shown while this window lacks focus and hidden when focus returns.
 */
package io.galrano.app

import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inspector.WindowInspector
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.instantapps.InstantApps
import kotlinx.coroutines.launch
import landing.LandingViewModel
import tasks.ApiFactory
import core.connection
import core.pause

class MainActivity: AppCompatActivity() {
    val logTag = "MainActivity"
    private lateinit var navGraph: NavGraph
    var overlayView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Prevent screenshots
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        // The view model is created straight from the factory rather than through a
        // ViewModelProvider, and the same is done again in onPause and onResume.
        val homeViewModel = ApiFactory.viewModelFactory().create(LandingViewModel::class.java)
        homeViewModel.handleIntent(intent)

        // isSubscribed holds whether the app runs as an instant app, and that flag is what
        // setupFrom receives.
        var isSubscribed = InstantApps.getPackageManagerCompat(this).isInstantApp()
        ApiFactory.messagingClient().setupFrom(this, isSubscribed)

        setContentView(R.layout.activity_main)
        overlayView = findViewById(R.id.overlay)
        // The overlay starts hidden; onWindowFocusChanged toggles it afterwards.
        overlayView?.visibility = View.GONE

        val navHostFrag = findViewById<FragmentContainerView>(R.id.nav_host_fragment)!!
            .getFragment<NavHostFragment>()

        val gc = navHostFrag.navController

        navGraph = gc.navInflater.inflate(R.navigation.nav_graph)
        // The start destination is set on the inflated graph before setGraph, so navigation begins
        // at the landing fragment whatever the graph resource declares.
        navGraph.setStartDestination(R.id.landingFragment)
        gc.setGraph(navGraph, null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Extras from a new intent are only logged here; the activity's intent property is not
        // replaced.
        val accountID = intent.getStringExtra("accountID")
        val groupID = intent.getStringExtra("groupID")
        val threadID = intent.getStringExtra("threadID")
        val frameID = intent.getStringExtra("frameID")
        Log.i(logTag, "MainActivity.onNewIntent acc: ${accountID} g: ${groupID} t: ${threadID} f: ${frameID}")
    }

    override fun onPause() {
        super.onPause()
        Log.i(logTag, "MainActivity.onPause")
        val x = ApiFactory.viewModelFactory().create(LandingViewModel::class.java)
        x.client.connection.pause()
    }

    override fun onResume() {
        super.onResume()
        val homeViewModel = ApiFactory.viewModelFactory().create(LandingViewModel::class.java)
        val scope = lifecycleScope
        // The launched coroutine is cancelled if the activity is destroyed before
        // resumeSessionOrLogout completes.
        scope.launch { homeViewModel.resumeSessionOrLogout(this@MainActivity) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // getGlobalWindowViews lists the root views of every window in this process, so a dialog
        // or popup counts too and leaves the overlay's visibility unchanged.
        val activities = WindowInspector.getGlobalWindowViews()
        if (activities.size > 1) {
            // more than one window is showing
            return
        }

        if (overlayView != null) {
            if (hasFocus) {
                overlayView?.visibility = View.GONE
            } else {
                overlayView?.visibility = View.VISIBLE
            }
        }
    }
}
