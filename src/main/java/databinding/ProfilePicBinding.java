/*
 * Wraps the avatar screen's views under a ConstraintLayout root: the frame overlay, the picked
 * image, a hint, a toolbar, a progress bar and the pick and save buttons. bind casts an inflated
 * root, and the private constructor resolves each id once.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import io.galrano.app.R;
import io.galrano.app.ui.profile.AvatarFrameView;

/**
 * View binding of res/layout/fragment_change_profile_pic.xml (ChangeProfilePicFragment). The picked
 * picture (avatarImage) sits under the round frame (avatarFrame); selectButton picks one, saveButton
 * crops and uploads it.
 */
public final class ProfilePicBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final AvatarFrameView avatarFrame;
  @NonNull public final TextView avatarHint;
  @NonNull public final ImageView avatarImage;
  @NonNull public final MaterialToolbar navToolbar;
  @NonNull public final LinearProgressIndicator progressIndicator;
  @NonNull public final FloatingActionButton saveButton;
  @NonNull public final Button selectButton;

  /**
   * The lookups use findViewById on the root, so the order of these lines does not matter. Each
   * field is set once and never changes.
   */
  private ProfilePicBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.avatarFrame = rootView.findViewById(R.id.avatarFrame);
    this.avatarHint = rootView.findViewById(R.id.avatarHint);
    this.avatarImage = rootView.findViewById(R.id.avatarImage);
    this.navToolbar = rootView.findViewById(R.id.navToolbar);
    this.progressIndicator = rootView.findViewById(R.id.progressIndicator);
    this.saveButton = rootView.findViewById(R.id.saveButton);
    this.selectButton = rootView.findViewById(R.id.selectButton);
  }

  @NonNull
  public static ProfilePicBinding bind(@NonNull android.view.View view) {
    // The argument must be the ConstraintLayout at the layout's root, or the cast throws a
    // ClassCastException.
    return new ProfilePicBinding((ConstraintLayout) view);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
