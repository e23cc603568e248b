/*
 * Returns the single shared PublishableRatchetTreeNodeSerializer instance from serializer().
 */
package app.group;

public final class PublishableRatchetTreeNodeCompanion {
    public final Y4.b_2 serializer() {
        return PublishableRatchetTreeNodeSerializer.INSTANCE;
    }
}
