/*
 * Resuming this continuation records the delivered value in result, marks label and calls
 * updateGroup again on the saved client, passing null arguments and this object.
 */
package app.glyph.api;

import io.galrano.models.Group;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for a suspended updateGroup call: the client, the Group and one string.
 */
public final class GroupResume extends ContinuationImpl {
    public GlyphApiClient L$0;
    public Group L$1;
    public String L$2;
    public int label;
    public Object result;
    public final GlyphApiClient this$0;

    public GroupResume(GlyphApiClient glyphApiClient, Continuation continuation) {
        super(continuation);
        this.this$0 = glyphApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // This sets only the top bit and keeps the rest: label 1 becomes Integer.MIN_VALUE + 1,
        // and its low 31 bits still read 1.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateGroup(null, null, this);
    }
}
