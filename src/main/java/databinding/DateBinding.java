package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/item_date.xml (a day separator row); MessageAdapter builds it. */
public final class DateBinding implements ViewBinding {
  public final LinearLayout root;
  public final TextView dateView;

  /**
   * The views come already looked up from the caller, and none is checked for null here.
   */
  public DateBinding(LinearLayout root, TextView dateView, int kind) {
    this.root = root;
    this.dateView = dateView;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
