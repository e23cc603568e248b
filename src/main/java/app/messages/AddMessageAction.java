/*
 * Coroutine body that asks a ThreadRepository to add a message to the thread identified by
 * threadKey. When the repository reports a valid position, it tells the fragment's message list
 * adapter to redraw that row. create copies the three captured references into a fresh instance
 * bound to the given continuation, and invoke runs that copy from the start with Unit. Exceptions
 * thrown by the repository or by the view lookup inside the try are caught and logged under the
 * fragment's logTag, so they end in a log line rather than failing the coroutine.
 */
package app.messages;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.db.holder.LifecycleScopes;
import app.runtime.ResultChecker;

import io.galrano.app.ui.messages.ThreadFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class AddMessageAction extends SuspendLambda implements Function2 {
    public final ThreadFragment fragment;
    public final ThreadRepository repository;
    public final String threadKey;

    public AddMessageAction(ThreadRepository repository, String threadKey, ThreadFragment fragment, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.threadKey = threadKey;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object object, Object object2) {
        return ((AddMessageAction) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddMessageAction(this.repository, this.threadKey, this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ThreadFragment threadFragment;
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultChecker.throwOnFailure(obj);
        try {
            int index = this.repository.addMessage(this.threadKey);
            // A negative index skips the redraw: -1 leaves the adapter untouched, while 3 redraws
            // the fourth row.
            if (index >= 0) {
                RecyclerView recyclerview = this.fragment.msgRecyclerView;
                // msgRecyclerView is a late-initialised field. Reading it before the fragment has
                // set it throws UninitializedPropertyAccessException, which is a RuntimeException
                // and so is caught and logged by the handler below.
                if (recyclerview == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("msgRecyclerView");
                    throw null;
                }
                RecyclerView.Adapter adapter = recyclerview.getAdapter();
                // If no adapter is attached yet, the change notification is dropped without error.
                if (adapter != null) {
                    adapter.notifyItemChanged(index);
                }
            }
        } catch (Exception e) {
            threadFragment = this.fragment;
            String tag = threadFragment.logTag;
            StringBuilder sb = new StringBuilder("Error adding new msg: ");
            sb.append(LifecycleScopes.errorText(e));
            Log.e(tag, sb.toString());
        }
        return Unit.INSTANCE;
    }
}
