/*
 * Fills the name and time-zone fields from the LandingViewModel's membership and saves edits as
 * they are typed. Both name fields share one watcher: it cancels the previous save job and
 * launches a new one in lifecycleScope with the current names. The time-zone field launches its
 * own jobs, which are never cancelled. The fields are filled before the watchers are attached, so
 * loading the values starts no save.
 */
package io.galrano.app.ui.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import app.profile.tasks.DelayedProfileUpdateTask
import app.profile.tasks.TimezoneUpdateTask
import com.google.android.material.appbar.MaterialToolbar
import io.galrano.app.R
import io.galrano.models.MembershipUpdatePayload
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import landing.LandingViewModel
import tasks.ApiFactory
import java.time.ZoneId

/**
 * The user's profile in the current account: first and last name (saved two seconds after the
 * last change, DelayedProfileUpdateTask), time zone (saved once a known zone is chosen,
 * TimezoneUpdateTask) and the avatar, which opens ChangeProfilePicFragment.
 */
class ProfileFragment : Fragment() {
    /**
     * The latest name-save job: null until the first name edit, then replaced on each later one.
     */
    private var pendingUpdate: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        view.requireViewById<MaterialToolbar>(R.id.navToolbar).setupWithNavController(navController)
        // With no membership the method stops here, leaving the fields empty, the watchers
        // unattached and the avatar without a click listener.
        val membership = ViewModelProvider(this, ApiFactory.viewModelFactory())[LandingViewModel::class.java].membership ?: return
        val first = view.requireViewById<EditText>(R.id.firstName)
        val last = view.requireViewById<EditText>(R.id.lastName)
        val zone = view.requireViewById<AutoCompleteTextView>(R.id.timezone)
        first.setText(membership.firstname)
        last.setText(membership.lastname)
        zone.setText(membership.timezone ?: "")
        // The suggestions are every zone id java.time knows, in plain string order.
        zone.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ZoneId.getAvailableZoneIds().sorted()))
        val names = watcher {
            pendingUpdate?.cancel()
            // Both names are read afresh at each change and the time zone stays null, so an edit
            // to either field sends the pair together.
            val payload = MembershipUpdatePayload(membership.userID, first.text.toString(), last.text.toString())
            pendingUpdate = lifecycleScope.launch { DelayedProfileUpdateTask(this@ProfileFragment, payload) }
        }
        first.addTextChangedListener(names)
        last.addTextChangedListener(names)
        zone.addTextChangedListener(watcher {
            val tz = zone.text.toString()
            // Partial input such as "Europe/Ber" matches no zone id and sends nothing. Reaching
            // "Europe/Berlin" sends it, because it is compared with the zone loaded at start, not
            // with the last one sent.
            if (tz != membership.timezone && tz in ZoneId.getAvailableZoneIds()) lifecycleScope.launch { TimezoneUpdateTask(membership, tz) }
        })
        view.requireViewById<ImageView>(R.id.profileAvatar).setOnClickListener { navController.navigate(R.id.changeProfilePicFragment) }
    }

    private fun watcher(changed: () -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = changed()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
