/*
 * Collects the views of the OTP authenticator screen: three buttons, the toolbar, the code entry
 * field, the QR image and a loading indicator under a CoordinatorLayout root. It has no inflate or
 * bind, so the caller finds each view and passes it in. The constructor stores them unchanged, so
 * the @NonNull marks are annotations only and are not checked.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of res/layout/fragment_otp_auth.xml; NewOTPAuthFragment looks the views up and builds it. */
public final class FragmentOtpAuthBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final Button addToAuthenticatorButton;
  @NonNull public final Button cancelButton;
  @NonNull public final Button nextButton;
  @NonNull public final MaterialToolbar topAppBar;
  @NonNull public final TextInputEditText verificationCodeEditText;
  @NonNull public final ImageView qrCodeView;
  @NonNull public final LinearProgressIndicator loadingIndicator;

  /**
   * Argument order must match the intended field. The three Button parameters share a type, so
   * swapping any two still compiles and silently binds the wrong button.
   */
  public FragmentOtpAuthBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addToAuthenticatorButton, @NonNull Button cancelButton,
      @NonNull Button nextButton, @NonNull MaterialToolbar topAppBar, @NonNull TextInputEditText verificationCodeEditText,
      @NonNull ImageView qrCodeView, @NonNull LinearProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.addToAuthenticatorButton = addToAuthenticatorButton;
    this.cancelButton = cancelButton;
    this.nextButton = nextButton;
    this.topAppBar = topAppBar;
    this.verificationCodeEditText = verificationCodeEditText;
    this.qrCodeView = qrCodeView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
