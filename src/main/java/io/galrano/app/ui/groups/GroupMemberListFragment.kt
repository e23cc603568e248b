/*
 * Shows the member list and member search for the account the host screen was opened with.
 * onCreate takes accountId and forNewDm from the parent fragment's arguments. onViewCreated then
 * builds the adapters and listeners over a view model from this fragment's own ViewModelStore,
 * chooses which cards show, and starts loading members in a coroutine. Row taps and the add button
 * are passed to parentListener, which the host sets; while it is null those taps do nothing.
 */
package io.galrano.app.ui.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import databinding.GroupMemberListBinding
import io.galrano.app.R
import kotlinx.coroutines.launch
import app.groups.AccountMemberViewModel
import app.groups.AccountMemberViewModelFactory
import app.groups.GroupMemberAdapter
import app.groups.GroupMembersHost
import app.groups.MemberItemClickListener
import app.groups.MemberSearchFocusListener
import app.groups.MemberSearchKeyListener
import app.groups.MembershipSearchAdapter
import app.groups.fetchColumn

class GroupMemberListFragment: BaseFragment() {
    private val tag = "GroupMemberListFragment"
    /**
     * Lateinit fields set in onCreateView and onViewCreated; reading them before those run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: GroupMemberListBinding
    lateinit var memberAdapter: GroupMemberAdapter
    var parentListener: GroupMembersHost? = null
    var forNewDm = false
    var accountId = ""

    companion object {
        const val DEFAULT_FLAG = 0
    }
    @JvmField val logTag = "GroupMemberListFragment"
    val TAG: String get() = logTag
    /**
     * Read-only getters over the mutable fields; the host reaches the member rows through
     * membersAdapter.
     */
    val membersAdapter: GroupMemberAdapter get() = memberAdapter
    val memberListListener: GroupMembersHost? get() = parentListener
    val isDirect: Boolean get() = forNewDm

    /** The members screen's account and kind, from its arguments: this list's view is made while the host's is inflated. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no parent arguments, or no accountID string, accountId stays empty and forNewDm
        // stays false.
        parentFragment?.arguments?.let {
            accountId = it.getString("accountID") ?: ""
            forNewDm = it.getBoolean("forNewDM", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_member_list, container, false)
        binding = GroupMemberListBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val accountViewModel = ViewModelProvider(viewModelStore, AccountMemberViewModelFactory.getInstance(),
            defaultViewModelCreationExtras)[AccountMemberViewModel::class.java]

        binding.memberList.apply {
            // The row callback's second value goes unchanged to onMemberRemoved, which the host
            // casts to an Int row position.
            memberAdapter = GroupMemberAdapter(requireContext(), accountViewModel.members,
                accountViewModel.isOwner, accountViewModel.readOnly,
                accountViewModel.submissionType) { context, userId ->
                parentListener?.onMemberRemoved(userId)
            }
            layoutManager = LinearLayoutManager(context)
            adapter = memberAdapter
        }

        binding.addMemberInput.apply {
            // The search adapter gets the input view, lifecycleScope, accountId and the view
            // model, so it can run its lookups in a coroutine and feed results back into this
            // view.
            setAdapter(MembershipSearchAdapter(requireContext(), lifecycleScope, this,
                accountId, accountViewModel))
            onItemClickListener = MemberItemClickListener(this@GroupMemberListFragment,
                this, accountViewModel)
            onFocusChangeListener = MemberSearchFocusListener(this@GroupMemberListFragment, this)
            setOnKeyListener(MemberSearchKeyListener(this@GroupMemberListFragment, this, view))


        }
        binding.memberCard.visibility = View.GONE
        binding.dmCard.visibility = View.GONE
        // The add layout and member card show for a new DM, or when the account is hidden,
        // read-only and muted and the user is not owner; all four must hold in the second case.
        if (forNewDm
            || (accountViewModel.hidden && accountViewModel.readOnly && accountViewModel.muted && !accountViewModel.isOwner)) {
            binding.addMemberLayout.visibility = View.VISIBLE
            binding.memberCard.visibility = View.VISIBLE
        } else {
            binding.addMemberLayout.visibility = View.GONE
            binding.memberCard.visibility = View.GONE
        }

        // This runs after the branch above and overrides it. For example, with forNewDm true,
        // hidden true and readOnly false, the add layout stays visible, the member card is hidden
        // again, and the DM card shows.
        if (accountViewModel.hidden && !accountViewModel.readOnly) {
            binding.dmCard.visibility = View.VISIBLE
            binding.memberCard.visibility = View.GONE
        }

        binding.addButton.setOnClickListener {
            // The fetched column is cast to MutableList<String>; a null members list makes the
            // cast throw rather than pass null.
            parentListener?.onLaunchAddMembersDialog(accountViewModel.members?.fetchColumn(5) as MutableList<String>)
        }
        // The load runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch{ accountViewModel.loadGroupMembers() }
    }
}
