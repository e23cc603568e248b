/*
 * Forwards a click to owner.removeDeviceAuth with index minus one and the fixed position.
 */
package app.settings.ui;

import android.view.View;

import kotlin.jvm.internal.Ref;

final public class IndexClickListener implements View.OnClickListener {
    public final MfaDevicesAdapter owner;

    public final Ref.IntRef index;
    public final int position;

    public IndexClickListener(MfaDevicesAdapter onDeviceListener, Ref.IntRef ref, int public_key) {
        this.index = ref;
        this.position = public_key;
        this.owner = onDeviceListener;
    }

    @Override
    public void onClick(View it) {
        // index is a shared IntRef read at click time, not at construction, so later changes are
        // seen. For example, element 3 passes 2.
        Integer display = index.element - 1;
        Integer count = position;
        owner.removeDeviceAuth.invoke(display, count);
    }
}
