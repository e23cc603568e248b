/*
 * Gathers the new-group form's views under a LinearLayout root: the name and description inputs,
 * the radio groups for the group's options with their description texts, an archive switch, a
 * create button, a toolbar and a progress bar. bind takes a view already inflated elsewhere, and
 * the constructor resolves every id once.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.R;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of res/layout/fragment_new_group.xml, written as the viewBinding build feature generates it. */
public final class NewGroupBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Toolbar navToolbar;
  @NonNull
  public final LinearProgressIndicator progressIndicator;
  @NonNull
  public final EditText nameInput;
  @NonNull
  public final EditText descriptionInput;
  /**
   * Typed as a plain View, so only View methods such as requestFocus can be called on it without a
   * cast.
   */
  @NonNull
  public final View focusAfterFirstInput;
  @NonNull
  public final View focusAfterSecondInput;
  @NonNull
  public final RadioGroup visibilityGroup;
  @NonNull
  public final RadioGroup postGroup;
  @NonNull
  public final RadioGroup inviteGroup;
  @NonNull
  public final RadioGroup joinGroup;
  @NonNull
  public final RadioButton publicSwitch;
  @NonNull
  public final TextView firstOptionDescription;
  @NonNull
  public final TextView secondOptionDescription;
  @NonNull
  public final TextView thirdOptionDescription;
  @NonNull
  public final TextView fourthOptionDescription;
  @NonNull
  public final SwitchMaterial archiveSwitch;
  @NonNull
  public final Button createButton;

  /**
   * Each findViewById searches the whole tree below rootView, so a view nested in any sub-layout
   * is found as long as its id appears in that tree. The order of these lookups does not matter.
   */
  private NewGroupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.navToolbar = rootView.findViewById(R.id.navToolbar);
    this.progressIndicator = rootView.findViewById(R.id.progressIndicator);
    this.nameInput = rootView.findViewById(R.id.nameInput);
    this.descriptionInput = rootView.findViewById(R.id.descriptionInput);
    this.focusAfterFirstInput = rootView.findViewById(R.id.focusAfterFirstInput);
    this.focusAfterSecondInput = rootView.findViewById(R.id.focusAfterSecondInput);
    this.visibilityGroup = rootView.findViewById(R.id.visibilityGroup);
    this.postGroup = rootView.findViewById(R.id.postGroup);
    this.inviteGroup = rootView.findViewById(R.id.inviteGroup);
    this.joinGroup = rootView.findViewById(R.id.joinGroup);
    this.publicSwitch = rootView.findViewById(R.id.publicSwitch);
    this.firstOptionDescription = rootView.findViewById(R.id.firstOptionDescription);
    this.secondOptionDescription = rootView.findViewById(R.id.secondOptionDescription);
    this.thirdOptionDescription = rootView.findViewById(R.id.thirdOptionDescription);
    this.fourthOptionDescription = rootView.findViewById(R.id.fourthOptionDescription);
    this.archiveSwitch = rootView.findViewById(R.id.archiveSwitch);
    this.createButton = rootView.findViewById(R.id.createButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewGroupBinding bind(@NonNull View rootView) {
    return new NewGroupBinding((LinearLayout) rootView);
  }
}
