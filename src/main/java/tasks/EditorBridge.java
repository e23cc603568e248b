/*
 * Editor contract; runCommand and awaitResult take a Continuation and return Object, the form of
 * suspending calls, and awaitResult may throw GlyphException.
 */
package tasks;

import kotlin.coroutines.Continuation;

import io.galrano.models.GlyphException;

public interface EditorBridge {
    Object runCommand(String cmd, String[] args, Continuation $completion);

    void didChangeSize(float width, float height);

    void setStatus(String message);

    Object awaitResult(Continuation $completion) throws GlyphException;

    void dismiss();
}
