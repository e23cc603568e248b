/*
 * Wraps the password-reset screen: an email field in its TextInputLayout, a submit button and a
 * status TextView under a ConstraintLayout root. inflate turns the layout resource into views and
 * passes the root to bind. bind looks up the four children in order and fails with a
 * NullPointerException naming the first one absent. The public constructor also lets callers build
 * a binding from views they already hold, with no check.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/forgot_password.xml, written as the viewBinding build feature generates it. */
public final class ForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText emailField;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView statusText;

  public ForgotPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText emailField, @NonNull Button submitButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.emailLayout = emailLayout;
    this.emailField = emailField;
    this.submitButton = submitButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are dropped and the view is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than the parent, and
    // attaching happens by hand. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it is the one that was missing.
    int id;
    missingId: {
      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailField;
      TextInputEditText emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ForgotPasswordBinding((ConstraintLayout) rootView, emailLayout, emailField, submitButton, statusText);
    }
    // Example: a layout lacking submitButton gets past emailLayout and emailField and breaks with
    // id = R.id.submitButton. The message then ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
