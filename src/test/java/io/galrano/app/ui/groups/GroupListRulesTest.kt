/*
 * Builds the group list adapter with a view model whose membership carries a chosen groups
 * permission level. It inflates and binds only the header row, then reads the visibility of the
 * header's right button. The one test checks that read hides the button and rw shows it.
 */
package io.galrano.app.ui.groups

import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.groups.GroupListAdapter
import app.groups.HeaderViewHolder
import io.galrano.glyph_crypto.GlyphCryptoRunner
import io.galrano.models.AccountPermissions
import io.galrano.models.MemberRole
import io.galrano.models.MemberType
import io.galrano.models.Membership
import io.galrano.models.PermissionLevel
import landing.LandingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The group list's header add buttons follow the account's groups permission. */
@RunWith(GlyphCryptoRunner::class)
class GroupListRulesTest {
    private fun headerButton(groups: PermissionLevel): Int {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).get()
        val permissions = LandingViewModel().apply {
            // Only the second AccountPermissions level varies; the other three are fixed, so the
            // groups level alone decides the result.
            membership = Membership("m", "a", "u", "Acme", "Ann", "Lee", null, MemberType.paid, MemberRole.user,
                AccountPermissions(PermissionLevel.rw, groups, PermissionLevel.read, PermissionLevel.read), null, null, null)
        }
        // Empty item lists and no-op callbacks mean only the header is exercised.
        val adapter = GroupListAdapter(activity, permissions, arrayListOf<Any>(), arrayListOf<Any>(), { _: Any?, _: Any? -> }, {}, {})
        // The material theme lets the header's views inflate, and the layout manager lets the
        // RecyclerView serve as a parent.
        val parent = RecyclerView(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light))
            .apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context) }
        // The cast fails the test if view type 1 does not give a HeaderViewHolder.
        val holder = adapter.onCreateViewHolder(parent, 1) as HeaderViewHolder
        adapter.onBindViewHolder(holder, 0)
        return holder.rightButton.visibility
    }

    @Test
    fun addButtonsHiddenWithoutGroupsWrite() {
        assertEquals(View.GONE, headerButton(PermissionLevel.read))
        assertEquals(View.VISIBLE, headerButton(PermissionLevel.rw))
    }
}
