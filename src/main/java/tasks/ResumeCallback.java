/*
 * WebView value callback that resumes a waiting coroutine with Unit when the value arrives,
 * ignoring the value itself; variant picks a branch, but every branch does the same.
 */
package tasks;

import android.webkit.ValueCallback;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

public final class ResumeCallback implements ValueCallback {
    public final int variant;
    /**
     * Given as a SafeContinuation, which throws IllegalStateException if resumed twice, so each
     * instance must receive at most one value.
     */
    public final Continuation continuation;

    public ResumeCallback(int variant, SafeContinuation continuation) {
        this.variant = variant;
        this.continuation = continuation;
    }

    public final void resume() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                // Unit is passed as the success value of the resumed call.
                this.continuation.resumeWith(unit);
                return;
            case 1:
                this.continuation.resumeWith(unit);
                return;
            case 2:
                this.continuation.resumeWith(unit);
                return;
            default:
                this.continuation.resumeWith(unit);
                return;
        }
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast fails with ClassCastException for a non-String value, before the continuation
        // is resumed.
        String result = (String) obj;
        switch (this.variant) {
            case 0:
                resume();
                return;
            case 1:
                resume();
                return;
            case 2:
                resume();
                return;
            default:
                resume();
                return;
        }
    }
}
