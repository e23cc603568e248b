package app.groups;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.db.model.ViewBinding;
import l1.b_2;
import w0.f0_2;

public final class HeaderViewHolder extends f0_2 {

    public final TextView headerText;
    public final MaterialButton rightButton;

    /**
     * Needs a TextView as firstView and a MaterialButton as secondView; either wrong type fails
     * the cast here.
     */
    public HeaderViewHolder(ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        TextView textView = (TextView) viewBinding.firstView;
        b_2.r(textView, "headerName");
        this.headerText = textView;
        MaterialButton materialButton = (MaterialButton) viewBinding.secondView;
        b_2.r(materialButton, "rightBtn");
        this.rightButton = materialButton;
    }
}
