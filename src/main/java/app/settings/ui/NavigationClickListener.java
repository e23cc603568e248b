/*
 * Handles a click by moving the given NavController, with the destination chosen by kind. 0 goes
 * back up; 1 to 4 open the password, monitoring, profile and MFA devices screens; 6 opens the
 * privacy policy; any other value, 5 included, opens the linked accounts screen. Each navigate
 * call passes no arguments bundle.
 */
package app.settings.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import io.galrano.app.R;
import io.galrano.app.settings.ui.NewOTPAuthFragment;
import io.galrano.app.settings.ui.SettingsFragment;

/**
 * Settings row click handler that opens one destination.
 */
public final class NavigationClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so one listener instance serves exactly one row.
     */
    public final int kind;

    public final androidx.navigation.NavController navController;

    /**
     * Creates a click handler for one settings destination.
     */
    public NavigationClickListener(androidx.navigation.NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                int ZERO = NewOTPAuthFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                // Pops back from the OTP screen. The boolean result of navigateUp is ignored, so a
                // failed pop does nothing visible.
                navController.navigateUp();
                return;
            }
            case 1: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.passwordFragment, null);
                return;
            }
            case 2: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.monitoringFragment, null);
                return;
            }
            case 3: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.profileFragment, null);
                return;
            }
            case 4: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.mfaDevicesFragment, null);
                return;
            }
            // The settings' privacy policy row.
            case 6: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.privacyPolicyFragment, null);
                return;
            }
            // Also reached by any unexpected kind, so a wrong value opens linked accounts rather
            // than failing.
            default: {
                int ZERO = SettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(navController, "$navController");
                navController.navigate(R.id.linkedAccountsFragment, null);
                return;
            }
        }
    }
}
