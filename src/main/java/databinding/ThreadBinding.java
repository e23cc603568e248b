/*
 * Binds the thread screen's views under a CoordinatorLayout root, resolving each id once in the
 * constructor. It covers the toolbar, the chat input container, a loading container, the member
 * search list in its scroll container, and the message list.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import io.galrano.app.R;

/**
 * View binding of res/layout/fragment_thread.xml (the thread screen). The thread helpers name the
 * chat input's container secondary and the loading cover tertiary.
 */
public final class ThreadBinding implements ViewBinding {
  public final CoordinatorLayout root;
  public final MaterialToolbar navToolbar;
  public final FragmentContainerView chatInputContainer;
  public final FragmentContainerView secondary;
  public final LinearLayout tertiary;
  public final NestedScrollView memberSearchContainer;
  public final RecyclerView memberSearchList;
  public final RecyclerView directMessageRecyclerView;

  private ThreadBinding(CoordinatorLayout root) {
    this.root = root;
    // Each id must match the layout exactly as written, including the one camel-case id,
    // directMessageRecyclerView.
    this.navToolbar = root.findViewById(R.id.nav_toolbar);
    this.chatInputContainer = root.findViewById(R.id.chat_input_view);
    // secondary is the same FragmentContainerView object as chatInputContainer, not a second
    // lookup, so anything done through one shows in the other.
    this.secondary = chatInputContainer;
    this.tertiary = root.findViewById(R.id.loading_container);
    this.memberSearchContainer = root.findViewById(R.id.member_search_container);
    this.memberSearchList = root.findViewById(R.id.member_search_list);
    this.directMessageRecyclerView = root.findViewById(R.id.directMessageRecyclerView);
  }

  public static ThreadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater's result is cast to CoordinatorLayout and used as the root, so that result must
    // be a CoordinatorLayout.
    return new ThreadBinding((CoordinatorLayout) inflater.inflate(R.layout.fragment_thread, parent, attachToParent));
  }

  @Override
  public View getRoot() {
    return root;
  }
}
