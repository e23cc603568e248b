/*
 * Binds the reset-password form: two password fields in their input layouts, a progress bar, and
 * reset and back buttons. inflate builds the layout and hands its root to bind. bind looks up
 * every required view and refuses to build the binding if any is missing, naming the first absent
 * id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/reset_password.xml, written as the viewBinding build feature generates it. */
public final class ResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout passwordContainer;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout confirmContainer;

  @NonNull
  public final TextInputEditText confirmPass;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button resetBtn;

  @NonNull
  public final Button backButton;

  private ResetPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout passwordContainer, @NonNull TextInputEditText password, @NonNull TextInputLayout confirmContainer, @NonNull TextInputEditText confirmPass, @NonNull ProgressBar progressBar, @NonNull Button resetBtn, @NonNull Button backButton) {
    this.rootView = rootView;
    this.passwordContainer = passwordContainer;
    this.password = password;
    this.confirmContainer = confirmContainer;
    this.confirmPass = confirmPass;
    this.progressBar = progressBar;
    this.resetBtn = resetBtn;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, and attaching is done by hand below. Passing attachToParent as true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.passwordContainer;
      // Searches the root's descendants by id; a null result jumps out of the labelled block.
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.confirmContainer;
      TextInputLayout confirmContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmContainer == null) {
        break missingId;
      }

      id = R.id.confirmPass;
      TextInputEditText confirmPass = ViewBindings.findChildViewById(rootView, id);
      if (confirmPass == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resetBtn;
      Button resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the root cast requires a LinearLayout.
      return new ResetPasswordBinding((LinearLayout) rootView, passwordContainer, password, confirmContainer, confirmPass, progressBar, resetBtn, backButton);
    }
    // Turns the numeric id into its full resource name. For example, a missing confirmPass gives a
    // message ending in id/confirmPass. Only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
