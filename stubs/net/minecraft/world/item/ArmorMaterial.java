// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterial, members by their SRG names.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getDurabilityForType */
    int m_266425_(ArmorItem.Type type);
}
