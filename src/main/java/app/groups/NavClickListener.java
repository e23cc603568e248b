/*
 * One click handler serves three buttons of the group list screen, chosen by destination. 0 opens
 * the new direct message screen and 1 the new group screen. Any other value opens the settings
 * screen, each through the shared NavController with no arguments.
 */
package app.groups;

import io.galrano.app.R;

import android.view.View;

import androidx.navigation.NavController;

import io.galrano.app.ui.groups.GroupListFragment;
import io.galrano.app.ui.profile.ProfileFragment;

import kotlin.jvm.internal.Intrinsics;

public final class NavClickListener implements View.OnClickListener {

    public final int destination;

    public final NavController navController;

    public NavClickListener(NavController navController, int i) {
        this.destination = i;
        this.navController = navController;
    }

    @Override
    public final void onClick(View view) {
        int i = this.destination;
        NavController navController = this.navController;
        switch (i) {
            case 0:
                int i2 = GroupListFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.action_groupsListFragment_to_newDirectMessageFragment, null);
                return;
            case 1:
                int i3 = GroupListFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.action_groupsListFragment_to_newGroupFragment, null);
                return;
            // Any value other than 0 or 1, for example 2, lands here and goes to settings.
            default:
                int i4 = ProfileFragment.NO_FLAGS;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.action_groupsListFragment_to_settingsFragment, null);
                return;
        }
    }
}
