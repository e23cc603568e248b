/*
 * Holds the header text view and the left and right buttons of one header row, taken from an
 * MfaHeaderBinding.
 */
package app.settings.ui;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.MfaHeaderBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class HeaderViewHolder extends ViewHolder {
    public final TextView headerView;
    public final Button leftButton;
    public final Button rightButton;

    public HeaderViewHolder(MfaHeaderBinding binding) {
        // The binding's root becomes the item view and must be a ConstraintLayout, or the cast
        // throws.
        super((ConstraintLayout) binding.root);
        TextView textView = (TextView) binding.headerText;
        this.headerView = textView;
        Button button = (Button) binding.leftBtn;
        this.leftButton = button;
        Button button2 = (Button) binding.rightBtn;
        this.rightButton = button2;
    }
}
