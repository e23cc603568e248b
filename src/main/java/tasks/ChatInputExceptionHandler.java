/*
 * Coroutine exception handler that logs only the exception's message under the tag
 * ChatInputFragment and does nothing else, so failures in coroutines using it end after logging
 * instead of being rethrown.
 */
package tasks;

import android.util.Log;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ChatInputExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        Log.e("ChatInputFragment", "ChatInputHandler caught exception " + exception.getMessage());
    }

    public ChatInputExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }
}
