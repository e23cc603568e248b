/*
 * Gives typed, non-null access to the login form: the account hint, the email, password and code
 * fields with their containers, help and version texts, the RecyclerView of sign-in options, a
 * progress bar and three buttons. inflate creates the tree and passes its root to bind. bind
 * resolves the fifteen children in a fixed order before calling the private constructor. A missing
 * child stops bind with a NullPointerException naming it, so every field of a returned binding is
 * set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/login.xml, written as the viewBinding build feature generates it. */
public final class LoginBinding implements ViewBinding {
  /**
   * Private, so callers read it through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountHint;

  @NonNull
  public final TextInputLayout emailContainer;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout passwordContainer;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout otpContainer;

  @NonNull
  public final TextInputEditText otpCode;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final TextView authOptionsLabel;

  /**
   * bind gives this list no adapter or layout manager; the caller must set them before it shows
   * any items.
   */
  @NonNull
  public final RecyclerView authOptionsList;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button login;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so instances come only from bind, after all lookups have succeeded.
   */
  private LoginBinding(@NonNull ScrollView rootView, @NonNull TextView accountHint, @NonNull TextInputLayout emailContainer, @NonNull TextInputEditText email, @NonNull TextInputLayout passwordContainer, @NonNull TextInputEditText password, @NonNull TextInputLayout otpContainer, @NonNull TextInputEditText otpCode, @NonNull TextView helpText, @NonNull TextView authOptionsLabel, @NonNull RecyclerView authOptionsList, @NonNull ProgressBar progressBar, @NonNull Button login, @NonNull Button backButton, @NonNull Button forgotPasswordButton, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.accountHint = accountHint;
    this.emailContainer = emailContainer;
    this.email = email;
    this.passwordContainer = passwordContainer;
    this.password = password;
    this.otpContainer = otpContainer;
    this.otpCode = otpCode;
    this.helpText = helpText;
    this.authOptionsLabel = authOptionsLabel;
    this.authOptionsList = authOptionsList;
    this.progressBar = progressBar;
    this.login = login;
    this.backButton = backButton;
    this.forgotPasswordButton = forgotPasswordButton;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not applied and the view is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view passed to bind is the layout root; with true, inflate
    // would return the parent and the cast in bind would apply to the wrong view. Attaching, when
    // asked, is done right after and needs a non-null parent.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so when the block is left by break it holds the id that
    // failed.
    int id;
    // Leaving this block by break skips the return and reaches the error path. Completing every
    // lookup returns from inside the block.
    missingId: {
      id = R.id.accountHint;
      TextView accountHint = ViewBindings.findChildViewById(rootView, id);
      if (accountHint == null) {
        break missingId;
      }

      id = R.id.emailContainer;
      TextInputLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.passwordContainer;
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.otpContainer;
      TextInputLayout otpContainer = ViewBindings.findChildViewById(rootView, id);
      if (otpContainer == null) {
        break missingId;
      }

      id = R.id.otpCode;
      TextInputEditText otpCode = ViewBindings.findChildViewById(rootView, id);
      if (otpCode == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.authOptionsLabel;
      TextView authOptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (authOptionsLabel == null) {
        break missingId;
      }

      id = R.id.authOptionsList;
      // findChildViewById is generic, so a view with this id but of another type fails at this
      // assignment with ClassCastException instead of breaking out.
      RecyclerView authOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (authOptionsList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView; another root type throws ClassCastException here.
      return new LoginBinding((ScrollView) rootView, accountHint, emailContainer, email, passwordContainer, password, otpContainer, otpCode, helpText, authOptionsLabel, authOptionsList, progressBar, login, backButton, forgotPasswordButton, versionText);
    }
    // Example: if accountHint through otpCode are present but helpText is absent, id is
    // R.id.helpText. The message is then the fixed prefix plus the name in the form
    // package:id/helpText. Children after the first missing one are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
