/*
 * WebView value callback that casts the received value to String; variant 0 then does nothing,
 * while any other variant touches MessageWebViewHolder.Companion.
 */
package tasks;

import android.webkit.ValueCallback;

import app.messages.MessageWebViewHolder;
import app.messages.ViewModelCompanion;

public final class ModeCallback implements ValueCallback {
    public final int variant;

    public ModeCallback(int i) {
        this.variant = i;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A non-null value that is not a String throws ClassCastException here, for every variant.
        final String value = (String) obj;
        switch (this.variant) {
            case 0:
                break;
            default:
                {
                    // Reading the static field makes sure the holder class is initialized
                    ViewModelCompanion companion = MessageWebViewHolder.Companion;
                    break;
                }
        }
    }
}
