/*
 * Sends a tap on a member suggestion to one of two coroutine blocks, chosen by which constructor
 * built the listener. Each constructor fixes kind and the fragment type together, so onItemClick
 * can cast the fragment to match kind; the picked Membership is then passed to a block launched in
 * that fragment's lifecycleScope.
 */
package app.groups

import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import io.galrano.app.ui.groups.GroupMemberListFragment
import io.galrano.app.ui.groups.NewDirectMessageFragment
import io.galrano.models.Membership
import kotlinx.coroutines.launch

/**
 * Handles picking a member from the search suggestions, either in the group member list
 * (kind 0) or on the new direct message screen (kind 1).
 */
class MemberItemClickListener: AdapterView.OnItemClickListener {

    val fragment: BaseFragment
    val memberSearchField: MaterialAutoCompleteTextView
    val groupMemberModel: AccountMemberViewModel
    /**
     * Set only by the constructors; onItemClick treats any value other than 0 as the direct
     * message case.
     */
    val kind: Int

    constructor(fragment: GroupMemberListFragment, memberSearchField: MaterialAutoCompleteTextView, groupMemberModel: AccountMemberViewModel) {
        kind = 0
        this.fragment = fragment
        this.memberSearchField = memberSearchField
        this.groupMemberModel = groupMemberModel
    }

    /**
     * The view model comes before the search field here, the reverse of the first constructor.
     */
    constructor(fragment: NewDirectMessageFragment, groupMemberModel: AccountMemberViewModel, memberSearchField: MaterialAutoCompleteTextView) {
        kind = 1
        this.fragment = fragment
        this.groupMemberModel = groupMemberModel
        this.memberSearchField = memberSearchField
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (kind) {
            0 ->  {
                // This bare cast smart-casts fragment for the rest of the branch, so TAG and
                // lifecycleScope resolve on GroupMemberListFragment.
                fragment as GroupMemberListFragment
                val selected = parent.getItemAtPosition(position) as Membership
                Log.i(fragment.TAG, "setOnItemClickListener, selected ${selected.firstname} ${selected.lastname}")
                // The field is reset here, while the direct message branch hands it to
                // SelectDirectMessageAction instead.
                memberSearchField.clearFocus()
                memberSearchField.setText("")

                // The block is cancelled with the fragment's lifecycle.
                fragment.lifecycleScope.launch(block = AddMemberCoroutine(groupMemberModel, selected, fragment))
            }
            else -> {
                fragment as NewDirectMessageFragment
                val selected = parent.getItemAtPosition(position) as Membership
                Log.i(fragment.TAG, "Selected ${selected.firstname} ${selected.lastname}")

                fragment.lifecycleScope.launch(block = SelectDirectMessageAction(groupMemberModel, selected, memberSearchField, fragment))
            }

        }
    }
}
