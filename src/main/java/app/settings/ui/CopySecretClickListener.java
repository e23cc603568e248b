/*
 * Copies the OTP secret held by a SettingsViewModel to the clipboard when the bound view is
 * clicked, and reports the outcome in a short toast. Any exception from the copy is logged with
 * its full stack trace and not propagated.
 */
package app.settings.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.galrano.app.settings.ui.NewOTPAuthFragment;

/**
 * Immediate copy listener for the displayed OTP secret.
 */
public final class CopySecretClickListener implements View.OnClickListener {

    public final SettingsViewModel settingsModel;

    public final NewOTPAuthFragment fragment;

    /**
     * Creates a copy action for one OTP enrollment state.
     */
    public CopySecretClickListener(SettingsViewModel settingsModel, NewOTPAuthFragment fragment) {
        this.settingsModel = settingsModel;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int ZERO = NewOTPAuthFragment.ZERO;
        SettingsViewModel settingsModel = this.settingsModel;
        NewOTPAuthFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(settingsModel, "$settingsModel");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        try {
            // requireContext throws IllegalStateException when the fragment is detached; inside
            // the try, that exception also goes to the catch.
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
            settingsModel.copySecretToClipboard(context);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(fragment.requireContext(), "Copied", 0).show();
        } catch (Exception e) {
            String tag = "NewOTPAuthFragment";
            Log.e(tag, "Error copying OTP secret to clipboard: " + ExceptionsKt.stackTraceToString(e));
            Toast.makeText(fragment.requireContext(), "Error copying", 0).show();
        }
    }
}
