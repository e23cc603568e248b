/*
 * Passes a row's bound position to its adapter's clickHandler.
 */
package app.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;

    public final RecyclerView.Adapter owner;

    public final int mode;

    public ItemClickListener(RecyclerView.Adapter onGroupListener, int position, int index) {
        this.mode = index;
        this.position = position;
        this.owner = onGroupListener;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 expects a DeviceListAdapter and any other mode a GroupListAdapter. A mismatched
        // owner throws ClassCastException. The position stays correct only while the row is
        // rebound after list changes.
        switch (mode) {
            case 0: {
                DeviceListAdapter adapter = (DeviceListAdapter)this.owner;
                adapter.clickHandler.invoke(this.position);
                break;
            }
            default:
                GroupListAdapter adapter = (GroupListAdapter)this.owner;
                adapter.clickHandler.invoke(this.position);
        }
    }

}
