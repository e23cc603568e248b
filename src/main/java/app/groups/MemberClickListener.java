/*
 * Handles a tap on a member row by passing the stored member and position to the listener of the
 * adapter it was built with. mode picks the casts: mode 0 must come with a GroupMemberAdapter and
 * a MemberSyncController, and any other mode with a DirectMemberAdapter and a MemberMention, or
 * the click throws ClassCastException.
 */
package app.groups;

import android.view.View;

import messaging.models.MemberMention;
import androidx.recyclerview.widget.RecyclerView.Adapter;

public final class MemberClickListener implements View.OnClickListener {
    // 0: group member list, otherwise: direct message member list
    public final int mode;
    public final Object data;
    public final int position;
    public final Adapter target;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((GroupMemberAdapter) this.target).listener.invoke((MemberSyncController) this.data, Integer.valueOf(position));
                break;
            default:
                ((DirectMemberAdapter) this.target).listener.invoke((MemberMention) this.data, Integer.valueOf(position));
                break;
        }
    }

    /**
     * Argument order is adapter, data, position, then mode; DirectMemberAdapter passes mode 1.
     */
    public MemberClickListener(Adapter authenticatorStore, Object obj, int i, int i2) {
        this.mode = i2;
        this.target = authenticatorStore;
        this.data = obj;
        this.position = i;
    }
}
