// Stand-in for Minecraft's net.minecraft.client.model.AgeableListModel (a model of head and body part lists; a mixin target here).
package net.minecraft.client.model;

public abstract class AgeableListModel<E> {
    /** The head and body part lists, by the names the mod's invoker gives them. */
    protected abstract Iterable<net.minecraft.client.model.geom.ModelPart> headParts();

    protected abstract Iterable<net.minecraft.client.model.geom.ModelPart> bodyParts();
}
