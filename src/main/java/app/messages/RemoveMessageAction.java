/*
 * Coroutine body that removes one message, identified by threadKey and messageKey, through
 * MessageListViewModel, then refreshes the affected rows of the fragment's messageAdapter.
 * removeMessage returns a pair: a row index, where a negative value stops the work before the
 * adapter is touched, and an optional second row that is also redrawn. Exceptions raised inside
 * the try are logged under the fragment's TAG instead of propagating.
 */
package app.messages;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.db.holder.LifecycleScopes;
import app.runtime.ResultChecker;

import io.galrano.app.ui.messages.MessageListFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RemoveMessageAction extends SuspendLambda implements Function2 {
    public final MessageListFragment fragment;
    public final String messageKey;
    public final MessageListViewModel repository;
    public final String threadKey;

    public RemoveMessageAction(MessageListViewModel repository, String threadKey, String msgKey, MessageListFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.threadKey = threadKey;
        this.messageKey = msgKey;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the given continuation and returns Unit, whatever
        // invokeSuspend returns.
        RemoveMessageAction removeMessageAction = (RemoveMessageAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        removeMessageAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveMessageAction(this.repository, this.threadKey, this.messageKey, this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Integer num;
        int i;
        Unit unit = Unit.INSTANCE;
        MessageListFragment messageListFragment = this.fragment;
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultChecker.throwOnFailure(obj);
        try {
            Pair removeMessage = this.repository.removeMessage(this.threadKey, this.messageKey);
            i = ((Number) removeMessage.getFirst()).intValue();
            num = (Integer) removeMessage.getSecond();
            // For example, (-1, 4) redraws nothing, (2, 4) redraws rows 2 and 4, and (2, null)
            // redraws only row 2.
            if (i < 0) {
                return unit;
            }
            // messageAdapter can be null when no adapter has been set, and both refreshes are then
            // skipped.
            RecyclerView.Adapter adapter = messageListFragment.messageAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
            if (num != null) {
                RecyclerView.Adapter adapter2 = messageListFragment.messageAdapter;
                if (adapter2 != null) {
                    adapter2.notifyItemChanged(num.intValue());
                    return unit;
                }
            }
        } catch (Exception e) {
            Log.e(messageListFragment.TAG, "Error removing msg: " + LifecycleScopes.errorText(e));
        }
        return unit;
    }
}
