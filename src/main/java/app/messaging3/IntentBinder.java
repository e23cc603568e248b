/*
 * Delivers an Intent from a bound caller to the service's handler. deliverIntent rejects callers
 * from another UID and queues an e0.l_2 handler on the service's executor m. It then registers a
 * kind-1 CallbackDispatcher for the IntentTask on the completion source's task.
 */
package app.messaging3;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

public final class IntentBinder extends Binder {
    public final h.v_2 service;
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    public IntentBinder(h.v_2 service) {
        this.service = service;
    }

    public final void deliverIntent(IntentTask task) {
        // Only calls from this process's own UID pass; any other caller gets SecurityException
        // before the intent is read.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            throw new SecurityException("Binding only allowed within app");
        } else {
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "service received new intent via bind strategy");
            }
            Intent intent = task.intent;
            h_2 intentService = (h_2) service.n;
            int CODE_DELETE = h_2.r;

            intentService.getClass();
            s1.i_2 completionSource = new s1.i_2();

            e0.l_2 handler = new e0.l_2(intentService, intent, completionSource, 4);


            intentService.m.execute(handler);
            n.a_2 executor = new n.a_2(15);
            CallbackDispatcher listener = new CallbackDispatcher(1, task);
            completionSource.a.a(executor, listener);

        }
    }
}
