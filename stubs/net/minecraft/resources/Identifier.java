// Stand-in for Minecraft's Identifier (stubs/): a namespaced name, written namespace:path.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        // A colon-less id throws; Minecraft assumes namespace minecraft.
        return new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
