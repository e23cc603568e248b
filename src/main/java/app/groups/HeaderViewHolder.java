/*
 * Holds a section header's title and add button, taken from the binding's first and second views.
 * On each bind the adapter sets the title for its section and shows or hides the button according
 * to write permission.
 */
package app.groups;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.db.model.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerText;
    public final MaterialButton rightButton;

    public HeaderViewHolder(ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        TextView textView = (TextView) viewBinding.firstView;
        Intrinsics.checkNotNullExpressionValue(textView, "headerName");
        this.headerText = textView;
        MaterialButton materialButton = (MaterialButton) viewBinding.secondView;
        Intrinsics.checkNotNullExpressionValue(materialButton, "rightBtn");
        this.rightButton = materialButton;
    }
}
