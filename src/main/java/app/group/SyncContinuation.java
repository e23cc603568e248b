/*
 * Holds the state of a suspended GroupService.sync call so that invokeSuspend can re-enter sync
 * with this object as its continuation. That state is the ids, a protocol scheme, a dispatcher,
 * two Ref.ObjectRef holders and a store.
 */
package app.group;

import io.galrano.models.ProtocolScheme;

public final class SyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String groupId;
    public String userId;
    public ProtocolScheme scheme;

    public GroupDispatcher session;
    public kotlin.jvm.internal.Ref.ObjectRef sender;
    public kotlin.jvm.internal.Ref.ObjectRef recipient;

    public Object result;
    public int mask;
    public GroupService store;

    public final GroupService service;

    public SyncContinuation(GroupService groupService, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Here mask plays the role of the state label; OR-ing in Integer.MIN_VALUE sets only its
        // sign bit and keeps the lower bits.
        this.mask |= Integer.MIN_VALUE;
        return this.service.sync(null, null, null, this);
    }
}
