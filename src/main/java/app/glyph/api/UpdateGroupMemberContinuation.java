/*
 * Holds the group ID, name, member type, description and icon URL of a suspended
 * GlyphApiClient.addGroupMember call, and resumes it by calling addGroupMember with itself.
 */
package app.glyph.api;

import io.galrano.models.GroupMemberType;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class UpdateGroupMemberContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public String groupId;
    public GlyphApiClient owner1;
    public String name;
    public GroupMemberType memberType;
    public String description;
    public String iconUrl;
    public final GlyphApiClient repository;

    public UpdateGroupMemberContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All five arguments are null; the resumed call takes its values from the fields above.
        return repository.addGroupMember(null, null, null, null, null, this);
    }
}
