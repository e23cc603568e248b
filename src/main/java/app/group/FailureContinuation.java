package app.group;

import io.galrano.models.GlyphException;

/**
 * Resume state for GroupService.handleFailure, keeping the error, code and handler across
 * suspensions.
 */
public final class FailureContinuation extends t3.c_2 {

    public Object result;
    public GlyphException error;
    public Integer code;
    public int mask;
    public int label;

    public y3.b_2 handler;
    public final GroupService service;

    public FailureContinuation(GroupService groupService, r3.e_2 completion) {
        super(completion);
        this.service = groupService;
    }

    // Stores the result, flags the continuation as resumed and re-enters the suspended call.
    @Override
    public final Object k(Object result) {
        this.result = result;
        // The sign bit marks a resumption; handleFailure gets null arguments because its state
        // lives in this object.
        this.label |= Integer.MIN_VALUE;
        return this.service.handleFailure(null, this);
    }
}
