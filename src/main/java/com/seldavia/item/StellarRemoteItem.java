package com.seldavia.item;

import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Stellar Remote. Using it is the client's business (aim, confirm, send the cast); the server
 * learns of a cast from the cast payload, so its own use does nothing.
 */
public class StellarRemoteItem extends Item {
    /** Set by the client at start; stays null on a dedicated server. */
    @Nullable
    public static BiConsumer<Player, InteractionHand> clientUse;

    public StellarRemoteItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_() && clientUse != null) clientUse.accept(player, hand);
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}
