/*
 * Holds the views of one local group row under a ConstraintLayout root: the group name, counter
 * and epoch label/value pairs, and a delete control. The adapter supplies views it has already
 * found, and the constructor stores them without checks.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/local_group_item.xml, a local group row (settings GroupListAdapter). */
public final class LocalGroupItemBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final TextView counterLabel;
  public final TextView counterValue;
  /**
   * Typed as TextView rather than Button, so a Button from the layout also fits, since Button
   * extends TextView.
   */
  public final TextView deleteBtn;
  public final TextView epochLabel;
  public final TextView epochValue;
  public final TextView groupName;

  public LocalGroupItemBinding(ConstraintLayout root, TextView counterLabel, TextView counterValue, TextView deleteBtn,
      TextView epochLabel, TextView epochValue, TextView groupName) {
    this.root = root;
    this.counterLabel = counterLabel;
    this.counterValue = counterValue;
    this.deleteBtn = deleteBtn;
    this.epochLabel = epochLabel;
    this.epochValue = epochValue;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
