/*
 * Returns the single shared GroupSerializer used for RatchetTree values.
 */
package app.group;

public final class GroupCompanion {
    public final Y4.b_2 serializer() {
        return GroupSerializer.INSTANCE;
    }
}
