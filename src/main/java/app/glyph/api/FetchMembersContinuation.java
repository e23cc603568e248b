/*
 * Carries a suspended GlyphApiClient.listDirectMessageGroups call, holding items, key and owner
 * between steps, and resumes it by calling that method with itself.
 */
package app.glyph.api;

import java.util.ArrayList;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FetchMembersContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object owner;

    public ArrayList items;
    public String key;
    public final GlyphApiClient repository;
    public FetchMembersContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both arguments are null since the resumed call works from this saved state.
        return repository.listDirectMessageGroups(null, null, this);
    }
}
