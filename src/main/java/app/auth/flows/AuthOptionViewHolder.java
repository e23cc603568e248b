package app.auth.flows;

import android.widget.TextView;

import databinding.AuthOptionItemBinding;
import w0.f0_2;

/**
 * Keeps a reference to the name view so binding does not look it up again.
 */
public final class AuthOptionViewHolder extends f0_2 {
    public final TextView optionName;

    public AuthOptionViewHolder(AuthOptionItemBinding authOptionItemBinding) {
        super(authOptionItemBinding.root);
        TextView optionName = authOptionItemBinding.optionName;
        l1.b_2.r(optionName, "optionName");
        this.optionName = optionName;
    }
}
