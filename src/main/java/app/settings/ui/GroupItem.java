/*
 * Wraps one RatchetTree as a row of GroupListAdapter's list.
 */
package app.settings.ui;

import app.group.RatchetTree;

public final class GroupItem {
    public final RatchetTree group;

    public GroupItem(RatchetTree group) {
        this.group = group;
    }
}
