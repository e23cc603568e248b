package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import io.galrano.app.R;

/**
 * View binding shared by the three list screens of settings: res/layout/fragment_list.xml
 * (DevicesFragment), fragment_local_groups.xml (LocalGroupsFragment) and devices_fragment.xml
 * (MfaDevicesFragment), each a toolbar, a progress bar and a list. The list is read as deviceList
 * and mfaList, the progress bar as progressIndicator, progressBar and loadingIndicator.
 */
public final class DevicesFragmentBinding implements ViewBinding {
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final RecyclerView deviceList;
  @NonNull public final RecyclerView mfaList;
  @NonNull public final MaterialToolbar navToolbar;
  @NonNull public final LinearProgressIndicator progressIndicator;
  @NonNull public final LinearProgressIndicator progressBar;
  @NonNull public final LinearProgressIndicator loadingIndicator;

  /** The screen's views in the order MfaDevicesFragment looks them up; kind 2 is that screen. */
  public DevicesFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView list, @NonNull MaterialToolbar navToolbar,
      @NonNull LinearProgressIndicator progress, int kind) {
    this.rootView = rootView;
    this.deviceList = list;
    // One list under two names, so either screen's name reaches the same RecyclerView.
    this.mfaList = list;
    this.navToolbar = navToolbar;
    this.progressIndicator = progress;
    this.progressBar = progress;
    // Three names, one indicator: showing or hiding it through any of them affects the others.
    this.loadingIndicator = progress;
  }

  @NonNull
  public static DevicesFragmentBinding bind(@NonNull View root) {
    // Nothing is checked here, so an id absent from the layout leaves its field null. The root
    // must be a CoordinatorLayout in all three layouts.
    return new DevicesFragmentBinding((CoordinatorLayout) root, root.findViewById(R.id.devicesRecyclerView),
        root.findViewById(R.id.topAppBar), root.findViewById(R.id.loadingIndicator), 0);
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
