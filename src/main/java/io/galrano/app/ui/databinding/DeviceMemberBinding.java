/*
 * Binds a layout whose LinearLayout root holds one RecyclerView, the device list, found once by
 * id.
 */
package io.galrano.app.ui.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.ui.R;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of res/layout/device_member.xml, written as the viewBinding build feature generates it. */
public final class DeviceMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final RecyclerView deviceList;

  private DeviceMemberBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.deviceList = rootView.findViewById(R.id.deviceList);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceMemberBinding bind(@NonNull View rootView) {
    // Casts the given view to LinearLayout, so it must be the layout's root; the list is then
    // found below it.
    return new DeviceMemberBinding((LinearLayout) rootView);
  }
}
