package app.groups;

import android.widget.TextView;

import app.db.model.ViewBinding;
import l1.b_2;
import w0.f0_2;

public final class GroupViewHolder extends f0_2 {

    public final TextView contentText;

    /**
     * The binding must hold a TextView as firstView, or the cast fails when the holder is built.
     */
    public GroupViewHolder(ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        TextView textView = (TextView) viewBinding.firstView;
        b_2.r(textView, "content");
        this.contentText = textView;
    }
}
