/*
 * Caches a device row's views so binding does no lookups. The root ConstraintLayout comes from the
 * binding's url field, the name from method, the last-seen text from tag and the checkbox from
 * headers.
 */
package app.groups;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.db.model.RequestBuilder;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final TextView deviceNameView;

    public final TextView lastSeenView;
    public final CheckBox selectionBox;

    public DeviceViewHolder(RequestBuilder binding) {
        super((ConstraintLayout) binding.url);
        TextView textView = (TextView) binding.method;
        // Each view is checked non-null under its layout name, so a binding built without it fails
        // here rather than at bind time.
        Intrinsics.checkNotNullExpressionValue(textView, "deviceName");
        this.deviceNameView = textView;
        TextView textView2 = (TextView) binding.tag;
        Intrinsics.checkNotNullExpressionValue(textView2, "lastSeenText");
        this.lastSeenView = textView2;
        CheckBox checkBox = (CheckBox) binding.headers;
        Intrinsics.checkNotNullExpressionValue(checkBox, "deviceSelection");
        this.selectionBox = checkBox;
    }
}
