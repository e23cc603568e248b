package app.group;

import io.galrano.models.GlyphException;

/**
 * Saved state for handleGroupChange, keeping two locals across suspensions.
 */
public final class MembershipContinuation2 extends t3.c_2 {
    public Object L$0;
    public Object L$1;
    public Object result;
    public int label;
    public final GroupService this$0;

    public MembershipContinuation2(GroupService groupService, r3.e_2 continuation) {
        super(continuation);
        this.this$0 = groupService;
    }

    @Override
    public final Object k(Object obj) throws GlyphException {
        this.result = obj;
        // The sign bit marks a resume so handleGroupChange reuses this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleGroupChange(null, this);
    }
}
