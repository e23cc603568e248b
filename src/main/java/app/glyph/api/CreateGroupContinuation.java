/*
 * Saves the state of a suspended GlyphApiClient.listGroupMembers call and, when resumed, re-enters
 * that method with itself as the continuation.
 */
package app.glyph.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class CreateGroupContinuation extends ContinuationImpl {

    public GlyphApiClient owner1;

    public Integer groupId;
    public String name;

    public Object result;
    public final GlyphApiClient repository;
    public int label;
    public CreateGroupContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The arguments are null because the resumed call works from the state saved in this
        // object's fields.
        return repository.listGroupMembers(null, null, null, null, this);
    }
}
