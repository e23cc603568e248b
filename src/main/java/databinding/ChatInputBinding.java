/*
 * Groups the views of the conversation screen into one object whose fields the screen code reads
 * directly. It has no inflate or bind, so whoever constructs it must already have found every
 * view. The constructor only stores the views: it looks nothing up and checks nothing, so a null
 * argument ends up as a null field.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding of res/layout/fragment_group.xml (the conversation screen); GroupFragment looks the
 * views up and builds it. fragmentContainer is the chat input's container, as the helpers name it.
 */
public final class ChatInputBinding implements ViewBinding {
  private final CoordinatorLayout rootView;
  public final Button actionBtn;
  public final ConstraintLayout bottomOverlay;
  public final FragmentContainerView chatInputView;
  /**
   * This field has no constructor parameter of its own. It is set to the same view as
   * chatInputView, so the two names refer to one FragmentContainerView.
   */
  public final FragmentContainerView fragmentContainer;
  public final LinearLayout loadingContainer;
  public final NestedScrollView memberSearchContainer;
  public final RecyclerView memberSearchList;
  public final FragmentContainerView messagesContainer;
  public final MaterialToolbar navToolbar;
  public final TextView overlayText;
  public final TextView overlayTitle;
  public final ProgressBar progressBar;

  public ChatInputBinding(CoordinatorLayout rootView, Button actionBtn, ConstraintLayout bottomOverlay,
      FragmentContainerView chatInputView, LinearLayout loadingContainer, NestedScrollView memberSearchContainer,
      RecyclerView memberSearchList, FragmentContainerView messagesContainer, MaterialToolbar navToolbar,
      TextView overlayText, TextView overlayTitle, ProgressBar progressBar) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.bottomOverlay = bottomOverlay;
    this.chatInputView = chatInputView;
    // This alias of chatInputView means anything done through either field acts on the same
    // container view.
    this.fragmentContainer = chatInputView;
    this.loadingContainer = loadingContainer;
    this.memberSearchContainer = memberSearchContainer;
    this.memberSearchList = memberSearchList;
    this.messagesContainer = messagesContainer;
    this.navToolbar = navToolbar;
    this.overlayText = overlayText;
    this.overlayTitle = overlayTitle;
    this.progressBar = progressBar;
  }

  /**
   * Returns the CoordinatorLayout root, typed as View as the ViewBinding interface declares.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
