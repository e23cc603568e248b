/*
 * Gives typed, non-null access to the account-creation form: the subtitle, the name, email,
 * password and confirmation fields with their TextInputLayout wrappers, a progress bar and two
 * buttons. inflate builds the tree from the layout resource and hands it to bind. bind resolves
 * each child by id in a fixed order and only then calls the private constructor. So a binding
 * exists only after every lookup has succeeded.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/create_account.xml, written as the viewBinding build feature generates it. */
public final class CreateAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so callers get it typed as ScrollView without
   * casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText firstname;

  @NonNull
  public final TextInputEditText lastname;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so only bind creates instances, and only after every child was found; the views are
   * stored as given.
   */
  private CreateAccountBinding(@NonNull ScrollView rootView, @NonNull TextView subtitle, @NonNull TextInputLayout nameLayout, @NonNull TextInputEditText firstname, @NonNull TextInputEditText lastname, @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText email, @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText password, @NonNull TextInputLayout confirmLayout, @NonNull TextInputEditText confirmPassword, @NonNull ProgressBar progressBar, @NonNull Button loginButton, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.nameLayout = nameLayout;
    this.firstname = firstname;
    this.lastname = lastname;
    this.emailLayout = emailLayout;
    this.email = email;
    this.passwordLayout = passwordLayout;
    this.password = password;
    this.confirmLayout = confirmLayout;
    this.confirmPassword = confirmPassword;
    this.progressBar = progressBar;
    this.loginButton = loginButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind receives the layout's own root; with true, inflate
    // would return the parent instead. The parent only supplies layout params, and attaching by
    // hand needs a non-null parent.
    View root = inflater.inflate(R.layout.create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the first child that was not found.
    int id;
    // A labelled block: a missing child breaks out to the error path below. Reaching the return
    // means all thirteen children were found.
    missingId: {
      id = R.id.subtitle;
      // findChildViewById is generic, so a view with this id but of another type fails at this
      // assignment with ClassCastException rather than breaking out.
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputEditText firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputEditText lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.confirmLayout;
      TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView; any other root type throws ClassCastException
      // here.
      return new CreateAccountBinding((ScrollView) rootView, subtitle, nameLayout, firstname, lastname, emailLayout, email, passwordLayout, password, confirmLayout, confirmPassword, progressBar, loginButton, submitButton);
    }
    // Example: if subtitle and nameLayout resolve but firstname does not, id is R.id.firstname.
    // The message then reads the fixed prefix plus the name in the form package:id/firstname. Only
    // the first missing child is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
