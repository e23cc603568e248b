/*
 * Appends each Group passed to invoke onto the list given at construction, as a coroutine body
 * that never suspends. invoke clones this object through create for every value, so group holds
 * one value per call while the list is shared by all clones.
 */
package app.glyph.api;

import io.galrano.models.Group;
import java.util.List;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class AddGroupCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object group;
    /**
     * Shared by every clone that create makes, so all values end up in this one list.
     */
    public final List groups;
    public AddGroupCollector(List list, Continuation continuation) {
        super(2, continuation);
        this.groups = list;
    }
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AddGroupCollector addGroupCollector = new AddGroupCollector(this.groups, continuation);
        addGroupCollector.group = obj;
        return addGroupCollector;
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        AddGroupCollector addGroupCollector = (AddGroupCollector) create((Group) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        addGroupCollector.invokeSuspend(unit);
        return unit;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws only if resumed with a failed Result; invoke itself passes Unit.
        kotlin.ResultKt.throwOnFailure(obj);
        this.groups.add((Group) this.group);
        return Unit.INSTANCE;
    }
}
