package app.settings.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.db.model.ViewModelProvider;

/**
 * Holds the name label and delete button of one entry row, both taken from the binding passed to
 * the constructor.
 */
public final class AuthItemViewHolder extends w0.f0_2 {
    public final TextView mfaName;
    public final TextView deleteBtn;

    public AuthItemViewHolder(ViewModelProvider viewBinding) {
        super((ConstraintLayout) viewBinding.root);
        TextView textView = (TextView) viewBinding.mfaName;
        l1.b_2.r(textView, "mfaName");
        this.mfaName = textView;
        TextView textView2 = (TextView) viewBinding.deleteBtn;
        l1.b_2.r(textView2, "deleteBtn");
        this.deleteBtn = textView2;
    }
}
