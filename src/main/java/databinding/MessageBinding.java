/*
 * Binds the views of one HTML message row by id once, when the row is inflated, so later code
 * reads fields instead of searching the tree. The avatar part is wrapped in a GroupsDao built from
 * the avatar view and two views found inside it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.database.impl.GroupsDao;
import io.galrano.app.R;

/**
 * View binding of res/layout/item_message_web.xml (an HTML message row). avatarBinding holds the
 * avatar include: its card, its text and its image.
 */
public final class MessageBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout messageWebContainer;
  public final GroupsDao avatarBinding;
  public final TextView author;
  public final TextView timeView;
  public final WebView webView;
  public final CardView replyIndicator;
  public final TextView replyCount;
  public final TextView lastReplyTime;

  private MessageBinding(ConstraintLayout root) {
    this.root = root;
    // The container field and root are the same object, the layout's outer ConstraintLayout, not a
    // separate child view.
    this.messageWebContainer = root;
    // The avatar's text and image are searched only inside this view, so avatar_binding must be in
    // the layout or the next line throws a NullPointerException.
    View card = root.findViewById(R.id.avatar_binding);
    this.avatarBinding = new GroupsDao(null, card, card.findViewById(R.id.avatar_text), card.findViewById(R.id.avatar_image));
    this.author = root.findViewById(R.id.author);
    this.timeView = root.findViewById(R.id.time_view);
    this.webView = root.findViewById(R.id.web_view);
    this.replyIndicator = root.findViewById(R.id.reply_indicator);
    this.replyCount = root.findViewById(R.id.reply_count);
    this.lastReplyTime = root.findViewById(R.id.last_reply_time);
  }

  public static MessageBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so the parent only lends its layout params and the inflated row
    // itself is returned. The layout's root must be a ConstraintLayout for the cast to succeed.
    return new MessageBinding((ConstraintLayout) inflater.inflate(R.layout.item_message_web, parent, false));
  }

  @Override
  public View getRoot() {
    return root;
  }
}
