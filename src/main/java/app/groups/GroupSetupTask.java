/*
 * Runs as a two-argument coroutine lambda. b makes a fresh instance bound to the given
 * continuation, f calls b and runs k on the result, and k does its work in one pass without
 * suspending. k asks the fragment's groups view model for the group's index and, when one is
 * found, tells the fragment's adapter that the row changed, treating DM-type groups as DM rows.
 */
package app.groups;

import android.util.Log;

import app.group.RatchetTree;
import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.models.GroupType;

import l1.b_2;
import Q4.z_2;
import r3.e_2;
import o3.u_2;
import s3.a_2;
import t3.h_2;
import y3.c_2;

// Coroutine body that refreshes the adapter row of a group known to the groups view model.
public final class GroupSetupTask extends h_2 implements c_2 {
    public final RatchetTree group;
    public final GroupListFragment fragment;

    public GroupSetupTask(GroupListFragment fragment, RatchetTree group, e_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.group = group;
    }
    @Override
    public final e_2 b(Object obj, e_2 continuation) {
        return new GroupSetupTask(fragment, group, continuation);
    }
    @Override
    public final Object f(Object obj, Object obj2) {
        return ((GroupSetupTask) b((z_2) obj, (e_2) obj2)).k(u_2.a);
    }
    @Override
    public final Object k(Object obj) {
        u_2 unit = u_2.a;
        RatchetTree group = this.group;
        GroupListFragment fragment = this.fragment;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        k1.c_2.z(obj);
        try {
            GroupsViewModel groupsViewModel = fragment.groupsViewModel;
            // Any Exception raised on this path, including the NullPointerException from throw
            // null, is caught below and only logged, so k still returns unit.
            if (groupsViewModel == null) {
                b_2.X0("groupsViewModel");
                throw null;
            }
            int groupIndex = groupsViewModel.removeGroup(group);
            // -1: the view model does not list this group
            if (groupIndex == -1) {
                return unit;
            }
            GroupListAdapter groupListAdapter = fragment.groupListAdapter;
            // A null adapter only skips the row refresh; the view model call above has already
            // run.
            if (groupListAdapter != null) {
                groupListAdapter.groupChanged(groupIndex, group.grouptype == GroupType.dm);
            }
        } catch (Exception exc) {
            Log.e("glyph", "Error setting up new group");
        }
        return unit;
    }
}
