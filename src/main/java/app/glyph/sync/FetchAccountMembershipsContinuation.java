/*
 * Carries fetchAccountMemberships's state between suspensions: on resume, invokeSuspend keeps the
 * result in value, sets the top bit of state to mark a resumption, and re-enters
 * fetchAccountMemberships with itself.
 */
package app.glyph.sync;

public final class FetchAccountMembershipsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object value;
    public int state;
    public GlyphClient savedRepository;
    public final GlyphClient repository;

    public FetchAccountMembershipsContinuation(GlyphClient c, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = c;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchAccountMemberships(this);
    }
}
