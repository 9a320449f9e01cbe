// Stand-in for Minecraft's net.minecraft.world.level.block.BaseFireBlock: the base of fire blocks (burning entities is not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties, float fireDamage) { super(properties); }

    /** canBurn */
    protected abstract boolean m_7599_(BlockState state);
}
