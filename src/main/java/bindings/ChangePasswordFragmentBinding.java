/*
 * Holds typed references to the change-password screen's views, found once from the inflated root.
 * bind looks up every required child by id and throws a NullPointerException naming the first id
 * the layout lacks, then casts the views in a fixed order into the private constructor. Screens
 * then read the public final fields instead of searching the view tree again.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/fragment_change_password.xml, written as the viewBinding build feature generates it. */
public final class ChangePasswordFragmentBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, already typed as a LinearLayout.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialToolbar navToolbar;
  @NonNull public final LinearProgressIndicator progressIndicator;
  @NonNull public final TextInputLayout currentPasswordContainer;
  @NonNull public final TextInputEditText currentPassword;
  @NonNull public final TextInputLayout passwordContainer;
  @NonNull public final TextInputEditText password;
  @NonNull public final TextInputLayout confirmPasswordLayout;
  @NonNull public final TextInputEditText confirmPass;
  @NonNull public final Button changePwdBtn;

  private ChangePasswordFragmentBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar navToolbar,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextInputLayout currentPasswordContainer,
      @NonNull TextInputEditText currentPassword, @NonNull TextInputLayout passwordContainer, @NonNull TextInputEditText password,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextInputEditText confirmPass, @NonNull Button changePwdBtn) {
    this.rootView = rootView;
    this.navToolbar = navToolbar;
    this.progressIndicator = progressIndicator;
    this.currentPasswordContainer = currentPasswordContainer;
    this.currentPassword = currentPassword;
    this.passwordContainer = passwordContainer;
    this.password = password;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.confirmPass = confirmPass;
    this.changePwdBtn = changePwdBtn;
  }

  /**
   * The return type narrows ViewBinding's View to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordFragmentBinding bind(@NonNull View rootView) {
    // The id order must match the casts below: views[0] is the toolbar and views[8] the button.
    // Reordering one list without the other binds the wrong view or throws ClassCastException.
    int[] ids = {R.id.navToolbar, R.id.progressIndicator, R.id.currentPasswordContainer, R.id.currentPassword,
        R.id.passwordContainer, R.id.password, R.id.confirmPasswordLayout, R.id.confirmPass, R.id.changePwdBtn};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // findChildViewById searches the root's descendants, so null means the layout has no view
      // with that id. getResourceName turns the int id into a readable name for the message.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // The root itself is cast to LinearLayout, so binding a layout whose top view is of another
    // type fails here.
    return new ChangePasswordFragmentBinding((LinearLayout) rootView, (MaterialToolbar) views[0], (LinearProgressIndicator) views[1],
        (TextInputLayout) views[2], (TextInputEditText) views[3], (TextInputLayout) views[4], (TextInputEditText) views[5],
        (TextInputLayout) views[6], (TextInputEditText) views[7], (Button) views[8]);
  }
}
