package app.metadata;

/**
 * Resolves strings and qualified class names by their index.
 */
public interface NameResolver {
    String getString(int index);

    String getQualifiedName(int index);

    /**
     * True when the qualified name at index has a part of the local-class kind.
     */
    boolean getBoolean(int index);
}
