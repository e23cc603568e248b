package groups

import android.content.Context
import app.groups.AccountMemberViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Points the account member view model of a conversation screen at the signed-in account, whose
 * members its mention search offers; the members are loaded again on their next use.
 */
class MemberLoader(context: Context, scope: CoroutineScope, unused: Any?, accountID: String, viewModel: AccountMemberViewModel) {
    /**
     * Only the account id changes. Every other setting is passed back as read from the view model.
     */
    init {
        viewModel.configure(accountID, viewModel.userID, viewModel.groupID, viewModel.isOwner, viewModel.pki,
            viewModel.submissionType, viewModel.hidden, viewModel.muted, viewModel.readOnly)
    }
}
