/*
 * Binds the fragment_landing_error layout: a ConstraintLayout root holding two text views and two
 * buttons. bind looks up each child by id in a fixed order. The first one missing ends the
 * labelled block, and its resource name goes into a NullPointerException; a full match builds the
 * binding. Both inflate overloads end in bind.
 */
package io.galrano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.galrano.app.R;

/** View binding of res/layout/fragment_landing_error.xml, written as the viewBinding build feature generates it. */
public final class FragmentLandingErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final TextView error;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button custom;

  /**
   * Public, unlike AuthLandingBinding's private constructor, so a binding can also be built from
   * views found elsewhere.
   */
  public FragmentLandingErrorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView indicator, @NonNull TextView error, @NonNull Button logoutButton, @NonNull Button custom) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.error = error;
    this.logoutButton = logoutButton;
    this.custom = custom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLandingErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLandingErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_landing_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLandingErrorBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    // Order is indicator, error, logoutButton, custom. If error and custom are both missing, only
    // error is reported.
    missingId: {
      id = R.id.indicator;
      TextView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.custom;
      Button custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must be a ConstraintLayout, or the
      // cast throws.
      return new FragmentLandingErrorBinding((ConstraintLayout) rootView, indicator, error, logoutButton, custom);
    }
    // getResourceName gives the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
