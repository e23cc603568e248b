/*
 * Row holder for the auth option list: it takes the row binding, uses its root as the item view
 * and keeps the optionName label that AuthOptionAdapter fills on each bind.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;

import android.widget.TextView;

import databinding.AuthOptionItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class AuthOptionViewHolder extends RecyclerView.ViewHolder {
    public final TextView optionName;

    public AuthOptionViewHolder(AuthOptionItemBinding authOptionItemBinding) {
        super(authOptionItemBinding.getRoot());
        TextView optionName = authOptionItemBinding.optionName;
        Intrinsics.checkNotNullExpressionValue(optionName, "optionName");
        this.optionName = optionName;
    }
}
