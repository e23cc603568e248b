/*
 * Inflates the YubiKey PIN sheet and looks up its title, its PIN field with that field's layout,
 * and its OK button once, so callers reach them as fields; getRoot returns the sheet's
 * LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/** View binding of res/layout/yubi_key_bottom_sheet.xml, written as the viewBinding build feature generates it. */
public final class YubiKeyBottomSheetBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView yubikeyAuthTitle;
  @NonNull public final TextInputLayout yubikeyAuthPinLayout;
  @NonNull public final TextInputEditText pin;
  @NonNull public final Button yubikeyAuthButtonOk;

  private YubiKeyBottomSheetBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Each lookup runs against the inflated root, so ids resolve only within this layout.
    this.yubikeyAuthTitle = rootView.findViewById(R.id.yubikeyAuthTitle);
    this.yubikeyAuthPinLayout = rootView.findViewById(R.id.yubikeyAuthPinLayout);
    this.pin = rootView.findViewById(R.id.pin);
    this.yubikeyAuthButtonOk = rootView.findViewById(R.id.yubikeyAuthButtonOk);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YubiKeyBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which the LinearLayout cast below
    // needs; passing parent still lets its layout params apply.
    View root = inflater.inflate(R.layout.yubi_key_bottom_sheet, parent, false);
    // Attaching afterwards adds that same root to parent, so the binding holds the same views
    // either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return new YubiKeyBottomSheetBinding((LinearLayout) root);
  }
}
