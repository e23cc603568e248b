/*
 * Suspension state of GlyphApiClient.updateGroupSettings, keeping the GroupSettingsPayload in
 * settings; resuming re-enters that method with this object.
 */
package app.glyph.api;

import io.galrano.models.GroupSettingsPayload;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class UpdateGroupSettingsContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public GlyphApiClient owner1;
    public GroupSettingsPayload settings;
    public final GlyphApiClient repository;
    public UpdateGroupSettingsContinuation(GlyphApiClient repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the coming updateGroupSettings entry as a resume, with result
        // holding the value it resumed with.
        this.label |= Integer.MIN_VALUE;
        return repository.updateGroupSettings(null, null, null, this);
    }
}
