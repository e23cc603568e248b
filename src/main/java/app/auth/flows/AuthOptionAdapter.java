/*
 * Shows a list of AuthOption entries in a RecyclerView, with one row per option showing its name.
 * onCreateViewHolder inflates the auth_option_item row and wraps its optionName label in an
 * AuthOptionViewHolder. onBindViewHolder writes the option's name into that label and attaches an
 * AuthOptionClickListener, which passes the tapped option to the listener given to the
 * constructor.
 */
package app.auth.flows;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.AuthOptionItemBinding;
import io.galrano.models.AuthOption;

import java.util.ArrayList;
import java.util.List;

import android.view.ViewGroup;
import androidx.viewbinding.ViewBindings;
import io.galrano.app.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AuthOptionAdapter extends RecyclerView.Adapter<AuthOptionViewHolder> {
    /**
     * Holds the caller's list itself, and getItemCount and onBindViewHolder read it directly.
     */
    public final List<AuthOption> authOptions;
    public final Function1<AuthOption, Unit> listener;

    public AuthOptionAdapter(ArrayList arrayList, Function1<AuthOption, Unit> authOptionListener) {
        Intrinsics.checkNotNullParameter(arrayList, "authOptions");
        this.authOptions = arrayList;
        this.listener = authOptionListener;
    }

    @Override
    public final int getItemCount() {
        return this.authOptions.size();
    }

    @Override
    public final void onBindViewHolder(AuthOptionViewHolder holder, int position) {
        AuthOption authOption = this.authOptions.get(position);
        String authname = authOption.getAuthname();
        holder.optionName.setText(authname);
        // A fresh listener is set on each bind because holders are reused, so a tap reports the
        // option now at this position.
        holder.itemView.setOnClickListener(new AuthOptionClickListener(this, authOption));
    }

    @Override
    public final AuthOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself.
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.auth_option_item, parent, false);
        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.optionName);
        // A layout without optionName fails here, with the resource name in the message.
        if (textView == null) {
            String strConcat = "Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(R.id.optionName));
            throw new NullPointerException(strConcat);
        }
        LinearLayout linearLayout = (LinearLayout) viewInflate;
        AuthOptionItemBinding authOptionItemBinding = new AuthOptionItemBinding(linearLayout, textView);
        return new AuthOptionViewHolder(authOptionItemBinding);
    }
}
