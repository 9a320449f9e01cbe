// Stand-in for Minecraft's net.minecraft.world.item.Items: air, and a block item for each of the game's blocks here.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = Registry.m_122965_(BuiltInRegistries.f_257033_, "air", new Item(new Item.Properties()));

    static {
        Block touch = Blocks.f_50016_;
        // Unlike the game's Items, which declares each item as its own field, this makes a plain
        // BlockItem for each eligible registered block.
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            if (!id.m_135827_().equals("minecraft") || block.item != null || block.m_49966_().m_60795_()
                    || block.m_49966_().m_60734_() instanceof net.minecraft.world.level.block.LiquidBlock || block == Blocks.f_50083_) continue;
            Registry.m_122961_(BuiltInRegistries.f_257033_, id, new BlockItem(block, new Item.Properties()));
        }
    }
}
