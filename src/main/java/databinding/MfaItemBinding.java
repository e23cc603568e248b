/*
 * Holds one sign-in method row's views, a delete control typed as a TextView and the method's
 * name, plus an int kind. The caller supplies all of them.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/mfa_item.xml, one sign-in method row (MfaDevicesAdapter); kind names the row layout. */
public final class MfaItemBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final TextView deleteBtn;
  public final TextView mfaName;
  public final int kind;

  /**
   * kind is stored as given; nothing here checks its range.
   */
  public MfaItemBinding(ConstraintLayout root, TextView deleteBtn, TextView mfaName, int kind) {
    this.root = root;
    this.deleteBtn = deleteBtn;
    this.mfaName = mfaName;
    this.kind = kind;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
