/*
 * Exposes the member-list screen's views: the member RecyclerView, an autocomplete input with its
 * add button, several card layouts, and title and message texts. bind casts the root to
 * LinearLayout, and the private constructor resolves each child with findViewById. Unlike the
 * bindings built on ViewBindings, nothing checks the results, so a child absent from the layout
 * leaves its field null despite @NonNull.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.R;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** View binding of res/layout/group_member_list.xml, written as the viewBinding build feature generates it. */
public final class GroupMemberListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView memberList;
  @NonNull
  public final MaterialAutoCompleteTextView addMemberInput;
  @NonNull
  public final LinearLayout memberCard;
  @NonNull
  public final LinearLayout dmCard;
  @NonNull
  public final LinearLayout addMemberLayout;
  @NonNull
  public final Button addButton;
  @NonNull
  public final TextView pkiTitle;
  @NonNull
  public final TextView pkiDescription;
  @NonNull
  public final LinearLayout statusCard;
  @NonNull
  public final TextView statusTitle;
  @NonNull
  public final TextView statusMessage;
  @NonNull
  public final LinearLayout hiddenCard;

  /**
   * Each findViewById searches rootView and its descendants. No lookup depends on another, so
   * their order does not matter.
   */
  private GroupMemberListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.memberList = rootView.findViewById(R.id.memberList);
    this.addMemberInput = rootView.findViewById(R.id.addMemberInput);
    this.memberCard = rootView.findViewById(R.id.memberCard);
    this.dmCard = rootView.findViewById(R.id.dmCard);
    this.addMemberLayout = rootView.findViewById(R.id.addMemberLayout);
    this.addButton = rootView.findViewById(R.id.addButton);
    this.pkiTitle = rootView.findViewById(R.id.pkiTitle);
    this.pkiDescription = rootView.findViewById(R.id.pkiDescription);
    this.statusCard = rootView.findViewById(R.id.statusCard);
    this.statusTitle = rootView.findViewById(R.id.statusTitle);
    this.statusMessage = rootView.findViewById(R.id.statusMessage);
    this.hiddenCard = rootView.findViewById(R.id.hiddenCard);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only entry point, since there is no inflate: the caller inflates the layout and
   * passes its root. The root must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static GroupMemberListBinding bind(@NonNull View rootView) {
    return new GroupMemberListBinding((LinearLayout) rootView);
  }
}
