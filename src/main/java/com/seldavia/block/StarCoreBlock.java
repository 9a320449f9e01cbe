package com.seldavia.block;

import net.minecraft.world.level.block.Block;

/** The star block buried under a Seven Stars crater; its light and hardness come from its properties. */
public class StarCoreBlock extends Block {
    public StarCoreBlock(Properties properties) {
        super(properties);
    }
}
