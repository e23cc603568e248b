/*
 * Binds the new direct message screen's toolbar, member chip group and member input by plain
 * findViewById lookups on the given root.
 */
package bindings;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.R;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** View binding of res/layout/fragment_new_direct_message.xml, written as the viewBinding build feature generates it. */
public final class DirectMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Toolbar navToolbar;
  @NonNull
  public final ChipGroup chipGroup;
  @NonNull
  public final View extra;
  @NonNull
  public final MaterialAutoCompleteTextView addMemberInput;

  private DirectMessageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.navToolbar = rootView.findViewById(R.id.navToolbar);
    this.chipGroup = rootView.findViewById(R.id.chipGroup);
    // extra is looked up by the chipGroup id as well, so it refers to the same view as chipGroup.
    this.extra = rootView.findViewById(R.id.chipGroup);
    this.addMemberInput = rootView.findViewById(R.id.addMemberInput);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirectMessageBinding bind(@NonNull View rootView) {
    // The cast requires the layout's top view to be a LinearLayout.
    return new DirectMessageBinding((LinearLayout) rootView);
  }
}
