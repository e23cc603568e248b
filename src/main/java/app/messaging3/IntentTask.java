/*
 * Holds an Intent and its own completion source, which a kind-1 CallbackDispatcher signals after
 * delivery.
 */
package app.messaging3;

import android.content.Intent;

public final class IntentTask {
    public final com.google.android.gms.tasks.TaskCompletionSource completion = new com.google.android.gms.tasks.TaskCompletionSource();
    public final Intent intent;

    public IntentTask(Intent intent) {
        this.intent = intent;
    }
}
