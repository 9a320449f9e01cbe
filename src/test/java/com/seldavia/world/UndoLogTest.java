/*
 * Starts a Skill.RAILGUN strike on a column that holds a chest with seven items in slot 3, and
 * ticks until no strike is active and no terrain job is pending. It then runs the shootingstar
 * undo command and ticks until the jobs drain again. Every block from level.m_141937_() up to one
 * above the chest must match its earlier state, and the chest's slot must hold the same item and
 * count.
 */
package com.seldavia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.strike.StrikeManager;

import example.ModHost;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class UndoLogTest {
    @Test
    void undoRestoresTheCarvedTerrainAndItsChest() throws CommandSyntaxException {
        ModHost host = new ModHost(GameType.CREATIVE);
        ServerPlayer caster = host.player;
        ServerLevel level = host.overworld;
        CommandDispatcher<CommandSourceStack> dispatcher = host.server.m_129892_().m_82094_();
        CommandSourceStack source = caster.m_20203_();
        // Undo with nothing recorded returns 0, so the positive result checked after the strike
        // shows that the strike left something to undo.
        assertEquals(0, dispatcher.execute("shootingstar undo", source));

        int x = 40, z = 8;
        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos chest = new BlockPos(x, ground, z);
        level.m_46597_(chest, Blocks.f_50087_.m_49966_());
        ((Container) level.m_7702_(chest)).m_6836_(3, new ItemStack(ModBlocks.COOLED_SLAG_ITEM, 7));
        // The length ground + 2 - m_141937_ covers every y from m_141937_ through ground + 1, one
        // block above the chest; for example, -64 and ground 70 give 136 entries, for y -64 to 71.
        BlockState[] before = new BlockState[ground + 2 - level.m_141937_()];
        for (int i = 0; i < before.length; i++) before[i] = level.m_8055_(new BlockPos(x, level.m_141937_() + i, z));

        StrikeManager.start(caster, Skill.RAILGUN, new Vec3(x + 0.5, ground, z + 0.5), 0, new StrikeParams(24, -1, 2, false));
        // The 1000-tick cap keeps a stuck strike from hanging the test, and checking both counts
        // makes sure the carving is finished before the chest check.
        for (int t = 0; t < 1000 && (StrikeManager.activeCount() > 0 || TerrainEngine.pendingJobs() > 0); t++) host.tick(1);
        assertTrue(level.m_8055_(chest).m_60795_());

        assertTrue(dispatcher.execute("shootingstar undo", source) > 0);
        // Undo is itself carried out through terrain jobs, so the column is compared only once
        // they have drained.
        for (int t = 0; t < 1000 && TerrainEngine.pendingJobs() > 0; t++) host.tick(1);
        for (int i = 0; i < before.length; i++) assertEquals(before[i], level.m_8055_(new BlockPos(x, level.m_141937_() + i, z)));
        ItemStack kept = ((Container) level.m_7702_(chest)).m_8020_(3);
        assertEquals(ModBlocks.COOLED_SLAG_ITEM, kept.m_41720_());
        assertEquals(7, kept.m_41613_());
        host.stop();
    }
}
