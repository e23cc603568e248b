package app.auth.flows;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.AuthOptionItemBinding;
import io.galrano.models.AuthOption;

import java.util.ArrayList;
import java.util.List;

import w0.F_2;
import w0.f0_2;

/**
 * List adapter for auth options; every row click goes to one shared listener.
 */
public final class AuthOptionAdapter extends F_2 {
    public final List<AuthOption> authOptions;
    public final y3.b_2 listener;

    /**
     * The list is kept by reference and not copied, so later changes to it affect the item count.
     */
    public AuthOptionAdapter(ArrayList arrayList, y3.b_2 authOptionListener) {
        l1.b_2.s(arrayList, "authOptions");
        this.authOptions = arrayList;
        this.listener = authOptionListener;
    }

    @Override
    public final int a() {
        return this.authOptions.size();
    }

    @Override
    public final void f(f0_2 viewHolder, int position) {
        AuthOptionViewHolder holder = (AuthOptionViewHolder) viewHolder;
        AuthOption authOption = this.authOptions.get(position);
        String authname = authOption.getAuthname();
        holder.optionName.setText(authname);
        // A new listener is set on each bind, replacing the one from the row's earlier position.
        holder.itemView.setOnClickListener(new AuthOptionClickListener(this, authOption));
    }

    @Override
    public final f0_2 g(RecyclerView parent, int viewType) {
        l1.b_2.s(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(-2113798139, parent, false);
        TextView textView = (TextView) h1.a_2.r(viewInflate, -2113863637);
        // A missing name view in the inflated layout throws with its resource name, not with a
        // later cast error.
        if (textView == null) {
            String strConcat = "Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(-2113863637));
            throw new NullPointerException(strConcat);
        }
        // The root of the inflated layout must be a LinearLayout; any other root fails this cast.
        LinearLayout linearLayout = (LinearLayout) viewInflate;
        AuthOptionItemBinding authOptionItemBinding = new AuthOptionItemBinding(linearLayout, textView);
        return new AuthOptionViewHolder(authOptionItemBinding);
    }
}
