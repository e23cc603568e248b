/*
 * Makes sure the landing view model has the account loaded, then fills the group list's toolbar
 * and profile footer from its current membership. The title gets a down-arrow marker only when
 * more than one membership exists. With no membership the footer is hidden. Otherwise it shows
 * avatar text, an avatar image loaded by Picasso when a URL exists, and the member's name. Any
 * exception is logged with its stack trace and shown as a short toast.
 */
package app.groups

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.appbar.MaterialToolbar
import com.squareup.picasso.Picasso
import io.galrano.app.R
import io.galrano.app.ui.groups.GroupListFragment
import landing.LandingViewModel

internal class ProfileFooterLoader(
    private val viewModel: LandingViewModel,
    private val fragment: GroupListFragment,
) {
    suspend operator fun invoke() {
        try {
            // Must complete first, because the reads below take memberships and membership from
            // this view model.
            viewModel.ensureAccountLoaded(fragment.accountId, fragment.groupsViewModel)
            val binding = fragment.binding
            val toolbar = binding.navToolbar as MaterialToolbar
            val title = fragment.groupTitle
            val dropdown = if (viewModel.memberships.size > 1) "$title ▼" else title
            toolbar.title = dropdown

            val container = binding.profileFooter as LinearLayout

            val membership = viewModel.membership
            if (membership == null) {
                container.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE

                val contactItem = binding.secondary
                val avatar = contactItem.draftsAdapter as TextView
                avatar.text = membership.avatarText

                val avatarImage = contactItem.keysAdapter as ImageView
                val avatarUrl = membership.avatarUrl

                if (avatarUrl != null) {
                    avatarImage.visibility = View.VISIBLE
                    Picasso.get().load(avatarUrl).into(avatarImage)
                } else {
                    // INVISIBLE rather than GONE keeps the image's space, so the footer layout
                    // does not shift when no URL exists.
                    avatarImage.visibility = View.INVISIBLE
                }

                val nameView = binding.tertiary as TextView
                nameView.text = fragment.requireContext().getString(R.string.textview_name, membership.firstname, membership.lastname)
            }
            // Refreshes the whole list even when the footer is hidden.
            fragment.adapter?.notifyDataSetChanged()
        } catch (err: Exception) {
            Log.i("GroupListFragment", "Error loading account list: " + err.stackTraceToString())
            Toast.makeText(fragment.context, "Error loading group list: " + err.message, Toast.LENGTH_SHORT).show()
        }
    }
}
