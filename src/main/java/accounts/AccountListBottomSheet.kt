package accounts

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import membership.GroupListHost

/**
 * The account switcher that ViewClickListener kind 3 opens over the group list (tag
 * "AccountListSheet") when the user has more than one membership; callback is the group list that
 * opened it. Its rows and their handling (AccountClickReference kind 2, out of the build) are not
 * written: GroupListFragment's header tap goes back to the account list instead, so nothing opens
 * this sheet yet.
 */
class AccountListBottomSheet : BottomSheetDialogFragment() {
    /**
     * Null until the opener assigns it. It is a plain field, so a sheet the system recreates
     * starts with it null again.
     */
    @JvmField var callback: GroupListHost? = null
}
