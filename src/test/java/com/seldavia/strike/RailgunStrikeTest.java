package com.seldavia.strike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldavia.TestWorld;
import com.seldavia.registry.ModBlocks;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.world.TerrainEngine;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RailgunStrikeTest {
    @Test
    void railgunBoresTheWorldFusesItsWallKillsInsideAndResendsChunks() {
        MinecraftServer server = TestWorld.server();
        ServerPlayer caster = TestWorld.op(server);
        ServerLevel level = server.m_129783_();
        int x = 24, z = 8, radius = 24;
        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        Animal pig = new Animal(EntityType.f_20510_, level);
        pig.m_6034_(x + 0.5, ground, z + 0.5);
        level.m_7967_(pig);
        caster.f_8906_.takeSent();

        StrikeManager.start(caster, Skill.RAILGUN, new Vec3(x + 0.5, ground, z + 0.5), 0, new StrikeParams(radius, -1, 2, false));
        for (int t = 0; t < 1000 && (StrikeManager.activeCount() > 0 || TerrainEngine.pendingJobs() > 0); t++) TestWorld.tick(server, 1);
        TestWorld.tick(server, 2);

        assertEquals(0, StrikeManager.activeCount());
        for (int y : new int[] {level.m_141937_(), 0, ground - 1}) assertTrue(level.m_8055_(new BlockPos(x, y, z)).m_60795_());
        // One block past the radius the wall is fused: slag, magma or obsidian where the ground was solid.
        Set<Block> fused = Set.of(ModBlocks.MOLTEN_SLAG, ModBlocks.COOLED_SLAG, Blocks.f_50450_, Blocks.f_50080_);
        assertTrue(fused.contains(level.m_8055_(new BlockPos(x + radius + 1, 0, z)).m_60734_()));
        assertFalse(pig.m_6084_());
        assertTrue(caster.f_8906_.takeSent().stream().anyMatch(p -> p instanceof ClientboundLevelChunkWithLightPacket));
        com.seldavia.ShootingStar.serverStopping(server);
    }
}
