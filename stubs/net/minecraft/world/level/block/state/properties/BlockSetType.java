// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockSetType, members by their SRG names.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    /** OAK */
    public static final BlockSetType f_271198_ = new BlockSetType("oak", true);
}
