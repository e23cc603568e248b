/*
 * Re-runs the member search filter with the field's current text whenever the search field gains
 * focus, so suggestions match the existing query. fragmentKind decides which fragment type the
 * fragment is cast to: 0 means GroupMemberListFragment and any other value means
 * NewDirectMessageFragment. Both branches then do the same filtering and log with that fragment's
 * tag. The two-argument constructor uses kind 0.
 */
package app.groups

import android.util.Log
import android.view.View
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.app.ui.groups.NewDirectMessageFragment
import base.BaseFragment

class MemberSearchFocusListener(
    private val fragment: BaseFragment,
    private val memberSearchField: MaterialAutoCompleteTextView,
    private val fragmentKind: Int
)
    : View.OnFocusChangeListener {
    constructor(fragment: BaseFragment, memberSearchField: MaterialAutoCompleteTextView) : this(fragment, memberSearchField, 0)


    /**
     * Losing focus does nothing in either branch.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (fragmentKind) {
            0 -> {
                // The cast throws a ClassCastException if fragmentKind does not match the
                // fragment's real type.
                fragment as GroupMemberListFragment
                if (hasFocus) {
                    Log.i(fragment.logTag, "memberSearchField gained focus")
                    val query = memberSearchField.text.toString()
                    // Filtering runs only for a MembershipSearchAdapter. Any other adapter, or
                    // none, is left alone.
                    if (memberSearchField.adapter is MembershipSearchAdapter) {
                        val adapter: MembershipSearchAdapter =
                            memberSearchField.adapter as MembershipSearchAdapter
                        val filter = adapter.filter
                        filter.filter(query)
                    }
                }
            }
            else -> {
                fragment as NewDirectMessageFragment
                if (hasFocus) {
                    Log.i(fragment.logTag, "memberSearchField gained focus")
                    val query = memberSearchField.text.toString()
                    if (memberSearchField.adapter is MembershipSearchAdapter) {
                        val adapter: MembershipSearchAdapter =
                            memberSearchField.adapter as MembershipSearchAdapter
                        val filter = adapter.filter
                        filter.filter(query)
                    }
                }
            }
        }
    }

}
