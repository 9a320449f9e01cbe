/*
 * Backs the loader-neutral Platform calls with Fabric services: loader queries, sending payloads
 * to a player through ServerPlayNetworking, Fabric's creative tab builder, and two persistent data
 * attachments. A boolean attachment flags a chunk as dead, and a float attachment holds a player's
 * radiation dose. Both attachments are registered in static initializers, so they exist once the
 * class has loaded.
 */
package com.seldavia.fabric;

import com.mojang.serialization.Codec;
import com.seldavia.ShootingStar;
import com.seldavia.platform.Platform;

import java.nio.file.Path;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.chunk.LevelChunk;

/** Fabric implementation of {@link Platform}. */
public final class FabricPlatform implements Platform {
    private static final AttachmentType<Boolean> CHUNK_DEAD = AttachmentRegistry.createPersistent(
            ShootingStar.id("dead"),
            Codec.BOOL
    );

    private static final AttachmentType<Float> DOSE = AttachmentRegistry.<Float>builder()
            .persistent(Codec.FLOAT)
            .buildAndRegister(ShootingStar.id("radiation_dose"));

    /**
     * Calling this forces the class to load, which runs the static attachment registrations above.
     */
    static void init() {}

    @Override
    public String name() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(final String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public void send(final ServerPlayer player, final CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public CreativeModeTab.Builder creativeTab() {
        return FabricCreativeModeTab.builder();
    }

    @Override
    public boolean isChunkDead(final LevelChunk chunk) {
        // A chunk without the attachment yields null, which counts as not dead.
        return Boolean.TRUE.equals(chunk.getAttached(CHUNK_DEAD));
    }

    @Override
    public void markChunkDead(final LevelChunk chunk) {
        chunk.setAttached(CHUNK_DEAD, true);
        // Flags the chunk as changed so the new attachment is written out when the chunk is saved.
        chunk.markUnsaved();
    }

    @Override
    public float dose(final ServerPlayer player) {
        // A player with no dose attachment reads as 0; hasDose tells that case apart from a stored
        // 0.
        return player.getAttachedOrElse(DOSE, 0.0f);
    }

    @Override
    public boolean hasDose(final ServerPlayer player) {
        return player.hasAttached(DOSE);
    }

    @Override
    public void setDose(final ServerPlayer player, final float dose) {
        player.setAttached(DOSE, dose);
    }

    @Override
    public void clearDose(final ServerPlayer player) {
        // After removal, dose reads 0 again and hasDose returns false.
        player.removeAttached(DOSE);
    }
}
