/*
 * Holds a section header's views for the sign-in methods list: a title and two buttons under a
 * ConstraintLayout root. The views are handed in ready-made by whatever inflated the layout.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/mfa_header.xml, a section header of the sign-in methods list (MfaDevicesAdapter). */
public final class MfaHeaderBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final TextView headerText;
  public final Button leftBtn;
  public final Button rightBtn;

  /**
   * Does no lookups of its own; the caller finds each view and passes it in.
   */
  public MfaHeaderBinding(ConstraintLayout root, TextView headerText, Button leftBtn, Button rightBtn) {
    this.root = root;
    this.headerText = headerText;
    this.leftBtn = leftBtn;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
