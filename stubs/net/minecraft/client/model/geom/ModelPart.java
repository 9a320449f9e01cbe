// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (a model part with cubes and children; a mixin target here).
package net.minecraft.client.model.geom;

public final class ModelPart {
    /** The part's boxes and its named children, by the names the mod's accessor gives them. */
    private final java.util.List<Cube> cubes = new java.util.ArrayList<>();
    private final java.util.Map<String, ModelPart> children = new java.util.HashMap<>();

    /** One box of a part. */
    public static class Cube {
    }
}
