/*
 * Shows the privacy policy page in a WebView under a toolbar linked to navigation. onCreateView
 * binds the layout by hand and stores the toolbar and WebView in a ThreeViewBinding. onViewCreated
 * then casts them back to wire up the toolbar, set the WebView client and load the page.
 */
package io.galrano.app

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.viewbinding.ViewBindings
import bindings.ThreeViewBinding
import com.google.android.material.appbar.MaterialToolbar
import androidx.fragment.app.Fragment
import tasks.PrivacyPolicyWebClient

class PrivacyPolicyFragment : Fragment() {
    private lateinit var binding: ThreeViewBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_privacy_policy, container, false)
        // missingId follows the lookup order, so the thrown exception names the first required
        // view not found in the inflated layout.
        var missingId = R.id.topAppBar
        val appBar = ViewBindings.findChildViewById<MaterialToolbar>(root, R.id.topAppBar)
        if (appBar != null) {
            missingId = R.id.webView
            val webView = ViewBindings.findChildViewById<WebView>(root, R.id.webView)
            if (webView != null) {
                binding = ThreeViewBinding(root as CoordinatorLayout, appBar, webView, 25)
                return binding.rootView()
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * binding is set only when onCreateView returned normally, and the casts below assume the view
     * types stored there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        // Built from the whole graph, the configuration treats only the graph's start destination
        // as top level, so the toolbar shows an Up button here unless this fragment is the start.
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        (binding.primaryView as MaterialToolbar).setupWithNavController(navController, appBarConfiguration)
        (binding.secondaryView as WebView).setClickable(false)
        (binding.secondaryView as WebView).setWebViewClient(PrivacyPolicyWebClient(this))
        // This is a process-wide setting: remote debugging for every WebView in the app, only in a
        // debuggable build.
        WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        (binding.secondaryView as WebView).loadUrl("https://policy-site.example/privacy-policy");
    }
}
