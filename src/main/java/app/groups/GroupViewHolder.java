/*
 * Holds the name text of one group or DM row, taken from the binding's first view, so the adapter
 * can set the name and style on each bind.
 */
package app.groups;

import android.widget.TextView;

import app.db.model.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class GroupViewHolder extends RecyclerView.ViewHolder {

    public final TextView contentText;

    public GroupViewHolder(ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        TextView textView = (TextView) viewBinding.firstView;
        Intrinsics.checkNotNullExpressionValue(textView, "content");
        this.contentText = textView;
    }
}
