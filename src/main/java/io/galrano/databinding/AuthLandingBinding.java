/*
 * Binds the auth_landing layout, whose root must be a LinearLayout. The layout has no child views
 * with ids, so the binding holds only that root.
 */
package io.galrano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import io.galrano.app.R;

/** View binding of res/layout/auth_landing.xml, written as the viewBinding build feature generates it. */
public final class AuthLandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AuthLandingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added to the parent afterwards only on request.
    // A true attachToParent therefore needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.auth_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthLandingBinding bind(@NonNull View rootView) {
    // The check still guards Java callers, which the annotation does not stop from passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any other root type throws ClassCastException here.
    return new AuthLandingBinding((LinearLayout) rootView);
  }
}
