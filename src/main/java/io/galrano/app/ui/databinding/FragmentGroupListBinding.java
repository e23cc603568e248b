/*
 * Binds the group list screen: the list, a direct-message button area, an add-group button, a
 * toolbar and a profile footer. bind looks up every view under the LinearLayout root and wraps the
 * footer's avatar part in a GroupsDao before passing everything to the constructor.
 */
package io.galrano.app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.database.impl.GroupsDao;
import com.google.android.material.button.MaterialButton;
import io.galrano.app.ui.R;

/** View binding of res/layout/fragment_group_list.xml, written as the viewBinding build feature generates it. */
public final class FragmentGroupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView groupList;
  @NonNull
  public final LinearLayout dmButtonLayout;
  @NonNull
  public final MaterialButton addGroupButton;
  @NonNull
  public final Toolbar navToolbar;
  /** The profile footer: the member's avatar (secondary, the avatar include's binding) and name (tertiary). */
  @NonNull
  public final LinearLayout profileFooter;
  @NonNull
  public final GroupsDao secondary;
  @NonNull
  public final TextView tertiary;

  /**
   * Only stores what it is given; all lookups happen in bind.
   */
  private FragmentGroupListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView groupList, @NonNull LinearLayout dmButtonLayout,
      @NonNull MaterialButton addGroupButton, @NonNull Toolbar navToolbar, @NonNull LinearLayout profileFooter, @NonNull GroupsDao secondary,
      @NonNull TextView tertiary) {
    this.rootView = rootView;
    this.groupList = groupList;
    this.dmButtonLayout = dmButtonLayout;
    this.addGroupButton = addGroupButton;
    this.navToolbar = navToolbar;
    this.profileFooter = profileFooter;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupListBinding bind(@NonNull View rootView) {
    // the avatar include as the member rows bind it: card, image, initials
    View avatar = rootView.findViewById(R.id.secondary);
    // The avatar view found above must exist, because its image and text are searched for only
    // inside it. The arguments are evaluated left to right in the constructor's parameter order.
    // The root must be a LinearLayout for the cast to succeed.
    return new FragmentGroupListBinding((LinearLayout) rootView, rootView.findViewById(R.id.groupList), rootView.findViewById(R.id.dmButtonLayout),
        rootView.findViewById(R.id.addGroupButton), rootView.findViewById(R.id.navToolbar), rootView.findViewById(R.id.profileFooter),
        new GroupsDao(null, avatar, avatar.findViewById(R.id.avatar_image), avatar.findViewById(R.id.avatar_text)), rootView.findViewById(R.id.tertiary));
  }
}
