/*
 * Click handler for one adapter row: it keeps the adapter and the row's AuthOption and, on click,
 * passes that option to the adapter's listener.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import io.galrano.models.AuthOption;

public final class AuthOptionClickListener implements View.OnClickListener {
    public final AuthOptionAdapter adapter;
    public final AuthOption authOption;

    public AuthOptionClickListener(AuthOptionAdapter authOptionAdapter, AuthOption authOption) {
        this.adapter = authOptionAdapter;
        this.authOption = authOption;
    }

    @Override
    public final void onClick(View view) {
        AuthOptionAdapter authOptionAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(authOptionAdapter, "this$0");
        AuthOption authOption = this.authOption;
        Intrinsics.checkNotNullParameter(authOption, "$authOption");
        // The listener is read from the adapter at click time, not when the row was bound.
        authOptionAdapter.listener.invoke(authOption);
    }
}
