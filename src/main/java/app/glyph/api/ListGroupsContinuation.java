/*
 * Holds a suspended GlyphApiClient.getMembersByUserIds call, including a groups list and an owner,
 * and resumes it by re-entering that method.
 */
package app.glyph.api;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ListGroupsContinuation extends ContinuationImpl {
    public int label;
    public final GlyphApiClient repository;
    public Object result;
    public List groups;
    public GlyphApiClient owner1;
    public ListGroupsContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The arguments are null since the resumed call relies on the saved fields instead.
        return repository.getMembersByUserIds(null, null, this);
    }
}
