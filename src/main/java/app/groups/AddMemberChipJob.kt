/*
 * Turns a picked membership into a removable chip on the new direct message screen.
 * SelectDirectMessageAction wraps addMemberChip as a coroutine block for the caller to launch.
 * addMemberChip asks the view model to add the member. Only when that call returns a result does
 * it clear the search field and append a labelled chip to the fragment's ChipGroup.
 */
package app.groups

import android.view.LayoutInflater
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import chips.ChipCheckedListener
import bindings.ChipHolder
import io.galrano.app.ui.groups.NewDirectMessageFragment
import io.galrano.models.Membership
import io.galrano.app.R
import kotlinx.coroutines.CoroutineScope

private suspend fun addMemberChip(viewModel: AccountMemberViewModel, menembership: Membership, searchField: MaterialAutoCompleteTextView, fragment: NewDirectMessageFragment){
    // A null result from addMember leaves the field and the chip group unchanged.
    viewModel.addMember(menembership)?.also{ addResult ->

        /* Clear text */
        searchField.setText("")

        /* Add chip */
        val chip = LayoutInflater.from(fragment.context).inflate(R.layout.item_entry_chip,fragment.binding.extra as ChipGroup,false) as Chip
        (fragment.binding.extra as ChipGroup).addView(chip)
        // The close listener reaches the chip through chipHolder, so it removes exactly the chip
        // created here.
        val chipHolder = ChipHolder(chip)
        // The label comes from the membership in the add result, not from the membership argument.
        chip.text = fragment.getString(R.string.user_full_name, addResult.membership.firstname, addResult.membership.lastname)
        // Closing removes the chip view from the group.
        chip.setOnCloseIconClickListener { (fragment.binding.extra as ChipGroup).removeView(chipHolder.chip) }
        chip.setOnCheckedChangeListener(ChipCheckedListener(fragment))
    }
}

/** The member picked on the new direct message screen, as a coroutine block (MemberItemClickListener). */
internal fun SelectDirectMessageAction(viewModel: AccountMemberViewModel, membership: Membership, searchField: MaterialAutoCompleteTextView,
    fragment: NewDirectMessageFragment): suspend CoroutineScope.() -> Unit = { addMemberChip(viewModel, membership, searchField, fragment) }
