/*
 * Binds viewModel.devices to RecyclerView rows. getItemCount and onBindViewHolder read the list
 * directly, so it must already be updated before removeItem's notify calls. Each row shows the
 * device's display string and its modified time in the system zone. Its delete view gets an
 * ItemClickListener in mode 0 that passes the row position to clickHandler. onCreateViewHolder
 * inflates the row layout and checks each required child view before building the holder.
 */
package app.settings.ui;

import io.galrano.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import androidx.viewbinding.ViewBindings;
import databinding.DeviceItemBinding;
import kotlin.jvm.functions.Function1;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class DeviceListAdapter extends RecyclerView.Adapter<ViewHolder> {

    public static final DateTimeFormatter FORMATTER;
    public final SettingsViewModel viewModel;
    public final Function1 clickHandler;

    static {
        // The pattern gives abbreviated weekday and month, day, year, then 12-hour time with the
        // AM/PM marker straight after the minutes. Names follow the default locale.
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("EEE, MMM d, y h:mma");
        FORMATTER = ofPattern;
    }

    public DeviceListAdapter(SettingsViewModel viewModel, Function1 clickHandler) {
        this.viewModel = viewModel;
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {
        return viewModel.devices.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        // Each element must be a DeviceItem, or the casts throw ClassCastException.
        Object item = viewModel.devices.get(position);
        // ofInstant needs an Instant and converts it to the device's current time zone before
        // formatting.
        ZonedDateTime modified = ZonedDateTime.ofInstant(((DeviceItem) item).device.getModified(), ZoneId.systemDefault());
        String display = ((DeviceItem) item).device.getDisplayString();
        holder.nameView.setText(display);
        String date = modified.format(FORMATTER);
        holder.lastSeenView.setText(date);

        // The position is captured at bind time. Rows below a removed one keep stale positions
        // until they are rebound.
        ItemClickListener listener = new ItemClickListener(this, position, 0);
        holder.deleteView.setOnClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int binding) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
        // i tracks the id being looked up, so the exception names the first missing view.
        int i = R.id.deleteBtn;
        TextView findChildView = (TextView) ViewBindings.findChildViewById(view, R.id.deleteBtn);
        if (findChildView != null) {
            i = R.id.deviceName;
            TextView findChildView2 = (TextView) ViewBindings.findChildViewById(view, R.id.deviceName);
            if (findChildView2 != null) {
                i = R.id.lastSeenLabel;
                TextView findChildView3 = (TextView) ViewBindings.findChildViewById(view, R.id.lastSeenLabel);
                if (findChildView3 != null) {
                    i = R.id.lastSeenText;
                    TextView findChildView4 = (TextView) ViewBindings.findChildViewById(view, R.id.lastSeenText);
                    if (findChildView4 != null) {
                        DeviceItemBinding binding2 = new DeviceItemBinding((ConstraintLayout) view, findChildView, findChildView2, findChildView3, findChildView4, 5);
                        return new DeviceViewHolder(binding2);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id in i into a
        // readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /** Drops row position after its device was removed from the view model. */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        // Rebinds each row from position to the end, so their listeners capture the shifted
        // positions. For example, removing 2 leaves 5 items, so 3 rows are rebound: positions 2 to
        // 4.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

}
