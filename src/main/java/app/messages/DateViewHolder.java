/*
 * RecyclerView row holder for a date entry. The binding's root becomes the row view, and its
 * dateView is kept so the date text can be set later.
 */
package app.messages;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.DateBinding;

import kotlin.jvm.internal.Intrinsics;

public final class DateViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateView;

    public DateViewHolder(DateBinding binding) {
        super(binding.root);
        TextView textView = binding.dateView;
        Intrinsics.checkNotNullExpressionValue(textView, "dateView");
        this.dateView = textView;
    }
}
