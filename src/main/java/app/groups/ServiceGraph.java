package app.groups;

/**
 * The member row's views as GroupMemberAdapter hands them to GroupMemberViewHolder (the row's view
 * binding, which R8 merged into app.db.model.ServiceGraph): the root, the avatar text, the device
 * count, the name and the role button.
 */
public final class ServiceGraph {
    public final Object source;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object result;
    public final int kind;

    /**
     * Argument order is the field order, matching the views listed above; swapping two binds the
     * wrong view.
     */
    public ServiceGraph(Object source, Object first, Object second, Object third, Object result, int kind) {
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
        this.result = result;
        this.kind = kind;
    }
}
