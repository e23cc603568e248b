/*
 * Shows one member's DeviceItem rows in a RecyclerView, each with a name, a last-seen time and a
 * checkbox. The name is marked when the device id matches the client's current device. The
 * checkbox mirrors item.enabled and is editable only under the adapter's selection or owner rules;
 * when editable, a tap anywhere on the row toggles it and a DeviceCheckListener for the item
 * receives the change. Rows are inflated from the device_item layout and held by DeviceViewHolder.
 */
package app.groups;

import io.galrano.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.galrano.models.Device;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import tasks.ApiFactory;
import app.glyph.sync.GlyphClient;
import androidx.viewbinding.ViewBindings;
import app.db.model.RequestBuilder;
import listeners.DeviceCheckListener;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * The pattern gives weekday, month, day, year and 12-hour time with the am/pm marker right
     * after the minutes.
     */
    public static final DateTimeFormatter DATE_FORMATTER;

    /**
     * When true, every row's checkbox is editable whatever the owner, member or key state.
     */
    public final boolean canSelect;
    public final Context context;
    /**
     * Elements are DeviceItem; onBindViewHolder casts each one it binds.
     */
    public final List devices;
    public final boolean isOwner;
    public final GroupMemberItem memberItem;

    static {
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("EEE, MMM d, y h:mma");
        Intrinsics.checkNotNullExpressionValue(ofPattern, "ofPattern(...)");
        DATE_FORMATTER = ofPattern;
    }

    /**
     * devices must be non-null. The adapter keeps the given list itself, so getItemCount follows
     * that list's size at each call.
     */
    public DeviceListAdapter(Context context, List devices, GroupMemberItem memberItem, boolean canSelect, boolean isOwner) {
        Intrinsics.checkNotNullParameter(devices, "devices");
        this.context = context;
        this.devices = devices;
        this.memberItem = memberItem;
        this.canSelect = canSelect;
        this.isOwner = isOwner;
    }

    @Override
    public final int getItemCount() {
        return this.devices.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        ZonedDateTime ofInstant;
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        DeviceItem item = (DeviceItem) this.devices.get(position);

        GlyphClient client = ApiFactory.getClient();
        Device device = item.device;
        // The row is the current one only when the device id equals the client's current device id;
        // a missing device never matches.
        boolean isCurrentDevice = Intrinsics.areEqual(device != null ? device.getDeviceID() : null, client.getCurrentDeviceId());
        Context context = this.context;
        TextView textView = deviceViewHolder.deviceNameView;
        if (isCurrentDevice) {
            Object[] objArr = new Object[1];
            Intrinsics.checkNotNull(device);
            objArr[0] = device.getDisplayString();
            textView.setText(context.getString(R.string.this_device, objArr));
        } else {

            String displayName;
            if (device == null || (displayName = device.getDisplayString()) == null) {
                displayName = context.getString(R.string.unknown_device);
            }
            textView.setText(displayName);
        }
        // The check state comes from enabled, not from selected.
        boolean isChecked = item.enabled;
        CheckBox checkBox = deviceViewHolder.selectionBox;
        // The listener is detached before setChecked, because a recycled holder still carries the
        // previous row's listener and would report this row's state to it.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked);

        TextView lastSeenView = deviceViewHolder.lastSeenView;
        if (device != null) {
            // Times show in the phone's zone.
            ofInstant = ZonedDateTime.ofInstant(device.getModified(), ZoneId.systemDefault());


            lastSeenView.setText(ofInstant.format(DATE_FORMATTER));
        } else {
            // With no device the text is cleared, so a recycled row shows no stale time.
            lastSeenView.setText("");
        }
        // Example: canSelect false, isOwner true, member active and pending, member pki p256,
        // device with a public key, so the box is enabled. If the device had only a Kyber key,
        // supportsPki would be false and the box would stay disabled.
        if (this.canSelect || (this.isOwner && memberItem.active && (this.memberItem.allowed || memberItem.pending) && item.supportsPki(this.memberItem.pki))) {
            checkBox.setEnabled(true);


            // A tap anywhere on the row toggles the box, which fires the listener set on the next
            // line.
            deviceViewHolder.itemView.setOnClickListener(v -> checkBox.toggle());


            checkBox.setOnCheckedChangeListener(new DeviceCheckListener(1, item));
        } else {
            // Disabled rows drop both the row and box listeners, so a recycled holder cannot act
            // on this item.
            checkBox.setEnabled(false);

            deviceViewHolder.itemView.setOnClickListener(null);
            checkBox.setOnCheckedChangeListener(null);

        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        // i follows the id being looked up, so the error below names the first view missing from
        // the layout.
        int i = R.id.deviceName;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.deviceName);
        if (textView != null) {
            i = R.id.deviceSelection;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(inflate, R.id.deviceSelection);
            if (checkBox != null) {
                i = R.id.lastSeenLabel;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.lastSeenLabel);
                if (textView2 != null) {
                    i = R.id.lastSeenText;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.lastSeenText);
                    if (textView3 != null) {
                        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                        // RequestBuilder serves as the row binding here; DeviceViewHolder reads
                        // the four views back out of its fields.
                        RequestBuilder binding = new RequestBuilder(constraintLayout, textView, checkBox, textView2, textView3, 3);
                        return new DeviceViewHolder(binding);
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        // Any one of the four views missing from the inflated layout ends here with an exception
        // naming it.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
