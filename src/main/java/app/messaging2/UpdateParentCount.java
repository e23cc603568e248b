/*
 * Updates a parent message in place when a reply signal arrives, as a suspending lambda that takes
 * the parent and returns it. The signal is captured when the lambda is built, and each invocation
 * receives a parent through create. The body bumps the parent's sequence counter, stamps a time
 * taken from the signal and adds the signal's user id to the parent's mentions. A null parent
 * gives null, with no change made.
 */
package app.messaging2;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import messaging.models.MessageData;

public final class UpdateParentCount extends SuspendLambda implements Function2<MessageData, Continuation<? super MessageData>, Object> {
    /**
     * The parent passed to create; the body reads it back as a MessageData.
     */
    public Object L$0;
    public final /* synthetic */ MessageData $signal;

    public UpdateParentCount(MessageData signal, Continuation continuation) {
        super(2, continuation);
        this.$signal = signal;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Each new instance copies the captured signal and stores the given value, so repeated
        // calls share one signal but work on their own parent.
        UpdateParentCount updateParentCount = new UpdateParentCount(this.$signal, continuation);
        updateParentCount.L$0 = value;
        return updateParentCount;
    }

    public final Object invoke(MessageData messageData, Continuation<? super MessageData> continuation) {
        // Runs the body at once with Unit as the resume value. The body never suspends, so the
        // result is the updated parent or null.
        return ((UpdateParentCount) create(messageData, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A resume value that holds a failure is thrown here before any change is made.
        ResultKt.throwOnFailure(result);
        MessageData parent = (MessageData) this.L$0;
        if (parent == null) {
            return null;
        }
        // A missing sequence is first set to 0, so a parent with no count prints "current count:
        // 0" and ends at 1.
        if (parent.getSequence() == null) {
            parent.setSequence(new Integer(0));
        }
        Integer seqNum = parent.getSequence();
        // Writes to standard output, not to a logger, and prints the count before it is
        // incremented.
        System.out.println((Object) ("updating parent: " + parent.getMessageId() + " current count: " + seqNum));
        Integer seqNum2 = parent.getSequence();
        // The Kotlin null check throws if getSequence still returns null after the default was
        // set.
        Intrinsics.checkNotNull(seqNum2);
        parent.setSequence(new Integer(seqNum2.intValue() + 1));
        MessageData message = this.$signal;
        // The edit time is used when the signal was edited; otherwise its creation time is used,
        // and that value is stored in the parent's deletedAt.
        Instant instantEditedAt = message.getEditedAt();
        if (instantEditedAt == null) {
            instantEditedAt = message.getCreatedAt();
        }
        parent.setDeletedAt(instantEditedAt);
        // An empty ArrayList is created only when the parent has no mentions list yet.
        if (parent.getMentions() == null) {
            parent.setMentions(new ArrayList());
        }
        List<String> mentions = parent.getMentions();
        // The signal's user id is added without checking whether it is already present, so
        // repeated signals from one user add repeated entries.
        if (mentions != null) {
            mentions.add(message.getUserId());
        }
        return parent;
    }
}
