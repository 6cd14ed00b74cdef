// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.resources;

/**
 * A namespaced id such as minecraft:bone. Both parts are checked for the allowed characters.
 */
public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // Both checks here need at least one character, so an empty part such as ":bone" throws,
        // where the game accepts it; failure throws IllegalArgumentException, not the game's own
        // exception type.
        if (!namespace.matches("[a-z0-9_.-]+")) {
            throw new IllegalArgumentException("An id's namespace takes only a-z, 0-9, _ . and -: " + namespace + ":" + path);
        }
        if (!path.matches("[a-z0-9_.\\-/]+")) {
            throw new IllegalArgumentException("An id's path takes only a-z, 0-9, _ . - and /: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /**
     * "a:b", or "b" meaning minecraft:b.
     */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
