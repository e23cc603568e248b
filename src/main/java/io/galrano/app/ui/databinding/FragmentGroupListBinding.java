package io.galrano.app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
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

  private FragmentGroupListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView groupList, @NonNull LinearLayout dmButtonLayout,
      @NonNull MaterialButton addGroupButton, @NonNull Toolbar navToolbar) {
    this.rootView = rootView;
    this.groupList = groupList;
    this.dmButtonLayout = dmButtonLayout;
    this.addGroupButton = addGroupButton;
    this.navToolbar = navToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupListBinding bind(@NonNull View rootView) {
    return new FragmentGroupListBinding((LinearLayout) rootView, rootView.findViewById(R.id.groupList), rootView.findViewById(R.id.dmButtonLayout),
        rootView.findViewById(R.id.addGroupButton), rootView.findViewById(R.id.navToolbar));
  }
}
