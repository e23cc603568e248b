package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of a device row, res/layout/device_list_item.xml (settings DeviceListAdapter): source is the row, first the delete button (deleteBtn), second the name (deviceName), third and result the last-seen label and date (lastSeenLabel, lastSeenValue); kind names the row layout. */
public final class DeviceItemBinding implements ViewBinding {
  public final ConstraintLayout source;
  /**
   * Typed TextView although it holds the delete button; Button extends TextView, so clicks still
   * work through this field.
   */
  public final TextView first;
  public final TextView second;
  public final TextView third;
  public final TextView result;
  public final int kind;

  /**
   * Four TextViews are passed by position, so their order must follow the class comment's mapping;
   * the compiler cannot catch a swap.
   */
  public DeviceItemBinding(ConstraintLayout source, TextView first, TextView second, TextView third, TextView result, int kind) {
    this.source = source;
    this.first = first;
    this.second = second;
    this.third = third;
    this.result = result;
    this.kind = kind;
  }

  @Override
  @NonNull
  public View getRoot() {
    return source;
  }
}
