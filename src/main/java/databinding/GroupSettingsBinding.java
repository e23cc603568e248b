/*
 * Gives the group settings screen typed access to its toolbar, progress indicator, name and topic
 * inputs, three radio groups, the archive switch and the save button. bind hands the LinearLayout
 * root to the private constructor, which resolves each child with findViewById and then copies
 * several references into a second set of fields. Both sets point at the same view objects. No
 * lookup is checked, so an id absent from the layout leaves its field, and any alias of it, null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import io.galrano.app.R;

/**
 * View binding of res/layout/group_settings.xml (GroupSettingsFragment). The helpers that wire the
 * screen (GroupLoader, the updaters, the Java listeners) name some views otherwise; those names
 * are the same views.
 */
public final class GroupSettingsBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final MaterialToolbar navToolbar;
  @NonNull public final LinearProgressIndicator gsProgressIndicator;
  @NonNull public final LinearLayout refreshNotice;
  @NonNull public final Button actionButton;
  @NonNull public final LinearLayout gsAdminContainer;
  @NonNull public final LinearLayout gsGroupOptionsLayout;
  @NonNull public final TextInputLayout gsGroupnameLayout;
  @NonNull public final TextInputEditText gsGroupname;
  @NonNull public final TextInputLayout gsGroupTopicLayout;
  @NonNull public final TextInputEditText gsGroupTopic;
  @NonNull public final TextView gsGroupTypeTextView;
  @NonNull public final RadioGroup gsGroupTypeRadioGroup;
  @NonNull public final RadioButton gsGroupTypePublic;
  @NonNull public final RadioButton gsGroupTypePrivate;
  @NonNull public final RadioGroup gsProtocolRadioGroup;
  @NonNull public final RadioButton gsProtocolRadioGroup0;
  @NonNull public final RadioButton gsProtocolRadioGroup1;
  @NonNull public final TextView gsProtocolHelp;
  @NonNull public final RadioGroup gsNotificationRadioGroup;
  @NonNull public final RadioButton gsNotificationSpinner;
  @NonNull public final RadioButton gsNotificationSpinner1;
  @NonNull public final RadioButton gsNotificationSpinner2;
  @NonNull public final TextView gsPinnedView;
  @NonNull public final TextView gsAllowArchiveText;
  @NonNull public final SwitchMaterial gsAllowArchive;
  @NonNull public final Button gsSaveButton;

  // the helpers' names
  @NonNull public final LinearProgressIndicator progressIndicator;
  /**
   * Assigned gsProgressIndicator, like progressIndicator above, so three fields name one
   * indicator.
   */
  @NonNull public final LinearProgressIndicator progressBar;
  @NonNull public final TextInputEditText nameInput;
  @NonNull public final TextInputEditText descriptionInput;
  /**
   * firstOptionToggle, secondOptionToggle and thirdOptionToggle are, in that order,
   * gsGroupTypeRadioGroup, gsProtocolRadioGroup and gsNotificationRadioGroup, as the constructor
   * assigns them.
   */
  @NonNull public final RadioGroup firstOptionToggle;
  @NonNull public final RadioGroup secondOptionToggle;
  @NonNull public final RadioGroup thirdOptionToggle;
  @NonNull public final SwitchMaterial archiveSwitch;
  @NonNull public final TextView protocolText;

  /**
   * Private, so instances come only from bind. findViewById returns null for an id it cannot find,
   * and no null check follows.
   */
  private GroupSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.navToolbar = rootView.findViewById(R.id.navToolbar);
    this.gsProgressIndicator = rootView.findViewById(R.id.gsProgressIndicator);
    this.refreshNotice = rootView.findViewById(R.id.refreshNotice);
    this.actionButton = rootView.findViewById(R.id.actionButton);
    this.gsAdminContainer = rootView.findViewById(R.id.gsAdminContainer);
    this.gsGroupOptionsLayout = rootView.findViewById(R.id.gsGroupOptionsLayout);
    this.gsGroupnameLayout = rootView.findViewById(R.id.gsGroupnameLayout);
    this.gsGroupname = rootView.findViewById(R.id.gsGroupname);
    this.gsGroupTopicLayout = rootView.findViewById(R.id.gsGroupTopicLayout);
    this.gsGroupTopic = rootView.findViewById(R.id.gsGroupTopic);
    this.gsGroupTypeTextView = rootView.findViewById(R.id.gsGroupTypeTextView);
    this.gsGroupTypeRadioGroup = rootView.findViewById(R.id.gsGroupTypeRadioGroup);
    this.gsGroupTypePublic = rootView.findViewById(R.id.gsGroupTypePublic);
    // The field and the id differ here: this reads R.id.groupTypePrivate, without the gs prefix.
    this.gsGroupTypePrivate = rootView.findViewById(R.id.groupTypePrivate);
    this.gsProtocolRadioGroup = rootView.findViewById(R.id.gsProtocolRadioGroup);
    this.gsProtocolRadioGroup0 = rootView.findViewById(R.id.gsProtocolRadioGroup0);
    // This reads R.id.protocolSharedSecret; the field name and the id do not match.
    this.gsProtocolRadioGroup1 = rootView.findViewById(R.id.protocolSharedSecret);
    this.gsProtocolHelp = rootView.findViewById(R.id.gsProtocolHelp);
    this.gsNotificationRadioGroup = rootView.findViewById(R.id.gsNotificationRadioGroup);
    // The two notification buttons read R.id.notifyAll and R.id.notifyMentions, while the third
    // uses an id that matches its field name.
    this.gsNotificationSpinner = rootView.findViewById(R.id.notifyAll);
    this.gsNotificationSpinner1 = rootView.findViewById(R.id.notifyMentions);
    this.gsNotificationSpinner2 = rootView.findViewById(R.id.gsNotificationSpinner2);
    this.gsPinnedView = rootView.findViewById(R.id.gsPinnedView);
    this.gsAllowArchiveText = rootView.findViewById(R.id.gsAllowArchiveText);
    this.gsAllowArchive = rootView.findViewById(R.id.gsAllowArchive);
    this.gsSaveButton = rootView.findViewById(R.id.gsSaveButton);
    // The aliases must come after the lookups, because the compiler rejects reading a final field
    // before it is assigned.
    this.progressIndicator = gsProgressIndicator;
    this.progressBar = gsProgressIndicator;
    this.nameInput = gsGroupname;
    this.descriptionInput = gsGroupTopic;
    this.firstOptionToggle = gsGroupTypeRadioGroup;
    this.secondOptionToggle = gsProtocolRadioGroup;
    this.thirdOptionToggle = gsNotificationRadioGroup;
    this.archiveSwitch = gsAllowArchive;
    this.protocolText = gsProtocolHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root. The parent only provides layout
    // params, and the add is done by hand, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.group_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static GroupSettingsBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new GroupSettingsBinding((LinearLayout) rootView);
  }
}
