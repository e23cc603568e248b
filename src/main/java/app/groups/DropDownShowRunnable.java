/*
 * Runnable that opens the member search's drop down on the thread it is posted to. Both modes call
 * showDropDown on the search's anchor and differ only in the line they log.
 */
package app.groups;

import android.util.Log;

public final class DropDownShowRunnable implements Runnable {
    public final MemberSearch filter;

    // 0: first request to show the drop down, otherwise: repeated request
    public final int mode;

    public DropDownShowRunnable(MemberSearch memberSearch, int i) {
        this.mode = i;
        this.filter = memberSearch;
    }

    @Override
    public final void run() {
        // Any mode other than 0 takes the default branch.
        switch (mode) {
            case 0:
                Log.i(this.filter.tag, "showing drop down...");
                this.filter.anchor.showDropDown();
                break;
            default:
                Log.i(this.filter.tag, "showing drop down... again");
                this.filter.anchor.showDropDown();
                return;
        }
    }
}
