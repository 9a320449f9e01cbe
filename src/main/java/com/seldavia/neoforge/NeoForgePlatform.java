/*
 * Implements the Platform interface for NeoForge. Mod lookup, the config directory, packet sending
 * and creative tab builders are passed straight to NeoForge or vanilla calls. Dead-chunk flags and
 * a player's radiation dose are kept as data attachments declared in ATTACHMENTS. ATTACHMENTS must
 * be bound to the mod event bus, which ShootingStarNeoForge does in its constructor, before
 * CHUNK_DEAD or DOSE can be resolved.
 */
package com.seldavia.neoforge;

import com.mojang.serialization.Codec;
import com.seldavia.platform.Platform;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * NeoForge side of the platform: the radiation dose is kept as a player attachment and dead chunks as a
 * chunk attachment, both serialized with the save.
 */
public final class NeoForgePlatform implements Platform {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "shootingstar");

    /**
     * The predicate `dead -> dead` writes the flag only when it is true, and a chunk that was
     * never marked carries no attachment at all.
     */
    private static final Supplier<AttachmentType<Boolean>> CHUNK_DEAD = ATTACHMENTS.register("dead",
            () -> AttachmentType.builder(() -> false)
                    .serialize(Codec.BOOL.fieldOf("value"), dead -> dead)
                    .build());

    /** Only saved while positive. */
    private static final Supplier<AttachmentType<Float>> DOSE = ATTACHMENTS.register("radiation_dose",
            () -> AttachmentType.builder(() -> 0f)
                    .serialize(Codec.FLOAT.fieldOf("value"), dose -> dose > 0f)
                    .build());

    @Override
    public String name() {
        return "NeoForge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public CreativeModeTab.Builder creativeTab() {
        return CreativeModeTab.builder();
    }

    @Override
    public boolean isChunkDead(LevelChunk chunk) {
        // getExistingDataOrNull gives null when the chunk has no attachment, so comparing with
        // Boolean.TRUE reads an absent flag as alive without creating the attachment.
        return Boolean.TRUE.equals(chunk.getExistingDataOrNull(CHUNK_DEAD));
    }

    @Override
    public void markChunkDead(LevelChunk chunk) {
        chunk.setData(CHUNK_DEAD, true);
        // Setting an attachment is not a block change, so nothing would mark the chunk for saving by itself.
        chunk.markUnsaved();
    }

    @Override
    public float dose(ServerPlayer player) {
        // Reading without creating the attachment keeps hasDose false for players who never had a
        // dose, and an absent value reads as 0.
        Float dose = player.getExistingDataOrNull(DOSE);
        return dose == null ? 0 : dose;
    }

    @Override
    public boolean hasDose(ServerPlayer player) {
        // This is true from the first setDose call until clearDose, even if the stored value is 0.
        return player.hasData(DOSE);
    }

    @Override
    public void setDose(ServerPlayer player, float dose) {
        player.setData(DOSE, dose);
    }

    @Override
    public void clearDose(ServerPlayer player) {
        // Removing the attachment makes hasDose false again, and dose then reads 0.
        player.removeData(DOSE.get());
    }
}
