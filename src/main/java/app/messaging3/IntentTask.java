package app.messaging3;

import android.content.Intent;

public final class IntentTask {
    /**
     * Set to null by CallbackDispatcher kind 1 once handling of intent finishes.
     */
    public final s1.i_2 completion = new s1.i_2();
    public final Intent intent;

    public IntentTask(Intent intent) {
        this.intent = intent;
    }
}
