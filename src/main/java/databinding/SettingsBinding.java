/*
 * Holds the settings screen's views under a CoordinatorLayout root: the toolbar, a loading
 * indicator, the main content, the version text and the rows that open each setting. Most views
 * arrive from the caller through the constructor; two count texts are found here instead.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import io.galrano.app.R;

/** View binding of res/layout/settings.xml; SettingsFragment looks the views up and builds it. */
public final class SettingsBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final TextView versionTextView;
  @NonNull public final LinearLayout mainContent;
  @NonNull public final TextView manageAuthenticatorsButton;
  @NonNull public final TextView removePasswordButton;
  @NonNull public final LinearLayout fputcButton;
  @NonNull public final LinearLayout passwordButton;
  @NonNull public final LinearLayout secureStartupButton;
  @NonNull public final LinearLayout tlsButton;
  @NonNull public final MaterialToolbar topAppBar;
  @NonNull public final LinearLayout vpnButton;
  @NonNull public final LinearProgressIndicator loadingIndicator;
  @NonNull public final TextView deviceCount;
  @NonNull public final TextView passKeyCount;

  /**
   * Has no bind or inflate. The caller must look up all eleven child views itself and pass them in
   * this order.
   */
  public SettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView versionTextView, @NonNull LinearLayout mainContent,
      @NonNull TextView manageAuthenticatorsButton, @NonNull TextView removePasswordButton, @NonNull LinearLayout fputcButton,
      @NonNull LinearLayout passwordButton, @NonNull LinearLayout secureStartupButton, @NonNull LinearLayout tlsButton,
      @NonNull MaterialToolbar topAppBar, @NonNull LinearLayout vpnButton, @NonNull LinearProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.versionTextView = versionTextView;
    this.mainContent = mainContent;
    this.manageAuthenticatorsButton = manageAuthenticatorsButton;
    this.removePasswordButton = removePasswordButton;
    this.fputcButton = fputcButton;
    this.passwordButton = passwordButton;
    this.secureStartupButton = secureStartupButton;
    this.tlsButton = tlsButton;
    this.topAppBar = topAppBar;
    this.vpnButton = vpnButton;
    this.loadingIndicator = loadingIndicator;
    // deviceCount and passKeyCount are not parameters. They are searched for below rootView after
    // the passed views are stored, so a caller cannot supply them.
    this.deviceCount = rootView.findViewById(R.id.deviceCount);
    this.passKeyCount = rootView.findViewById(R.id.passKeyCount);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
