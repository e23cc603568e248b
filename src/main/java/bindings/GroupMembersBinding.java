/*
 * Binds the group members screen's toolbar and the container that hosts a child fragment, using
 * findViewById on the given root.
 */
package bindings;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.R;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

/** View binding of res/layout/group_members.xml, written as the viewBinding build feature generates it. */
public final class GroupMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Toolbar navToolbar;
  @NonNull
  public final FragmentContainerView fragmentContainer;
  @NonNull
  public final View container;

  private GroupMembersBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.navToolbar = rootView.findViewById(R.id.navToolbar);
    this.fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
    // container is found by the fragmentContainer id, so it is the same view as fragmentContainer,
    // typed only as View.
    this.container = rootView.findViewById(R.id.fragmentContainer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMembersBinding bind(@NonNull View rootView) {
    // No view is checked, so an id absent from the layout leaves its field null.
    return new GroupMembersBinding((LinearLayout) rootView);
  }
}
