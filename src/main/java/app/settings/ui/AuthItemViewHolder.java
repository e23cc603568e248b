/*
 * Holds the name label and delete button of one authenticator row, taken from its view binding;
 * the binding's root layout becomes the item view, and both views are null-checked before being
 * stored.
 */
package app.settings.ui;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.MfaItemBinding;

public final class AuthItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView mfaName;
    public final TextView deleteBtn;

    public AuthItemViewHolder(MfaItemBinding viewBinding) {
        super((ConstraintLayout) viewBinding.root);
        TextView textView = (TextView) viewBinding.mfaName;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "mfaName");
        this.mfaName = textView;
        TextView textView2 = (TextView) viewBinding.deleteBtn;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView2, "deleteBtn");
        this.deleteBtn = textView2;
    }
}
