/*
 * Holds typed references to the root LinearLayout and the optionName TextView of one inflated row,
 * so callers reach the label without looking it up themselves. A binding is created by inflate
 * followed by bind: inflate builds the view tree from the layout resource, and bind resolves the
 * child or throws, so a returned binding never holds a null optionName.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.galrano.app.R;

/** View binding of res/layout/auth_option_item.xml, written as the viewBinding build feature generates it. */
public final class AuthOptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView optionName;

  public AuthOptionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView optionName) {
    this.rootView = rootView;
    this.optionName = optionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied and the view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthOptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the view handed to bind is the layout root and not the
    // parent. The parent only supplies layout params, and the add is done by hand, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auth_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthOptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.optionName;
      TextView optionName = ViewBindings.findChildViewById(rootView, id);
      if (optionName == null) {
        break missingId;
      }

      return new AuthOptionItemBinding((LinearLayout) rootView, optionName);
    }
    // id still holds the lookup that failed, so the message ends with its full resource name in
    // the form package:id/optionName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
