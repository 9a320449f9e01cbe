// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server. Made with
// new ServerPlayer(server, level, name) and placed through PlayerList; permission level and game mode can be set.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    private int permissionLevel;

    /** A player named so, with the offline-mode UUID of that name, in the given level at its spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl();
        this.f_8941_ = new ServerPlayerGameMode(this);
        BlockPos spawn = level.m_220360_();
        m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** The permission level (0 none, 2 and up: operator commands). */
    public void setPermissionLevel(int level) { permissionLevel = level; }

    /** hasPermissions */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    /** setGameMode */
    public boolean m_143403_(GameType mode) {
        if (!f_8941_.m_143473_(mode)) return false;
        m_6885_();
        return true;
    }

    /** onUpdateAbilities: the client is told; nothing is kept here */
    public void m_6885_() {}

    /** createCommandSourceStack: commands run by this player, told to it */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this::m_213846_, m_20182_(), new Vec2(m_146909_(), m_146908_()), m_284548_(),
                permissionLevel, name(), m_7755_(), f_8924_, this);
    }

    /** sendSystemMessage */
    public void m_213846_(Component text) { m_240418_(text, false); }

    /** sendSystemMessage(text, overlay) */
    public void m_240418_(Component text, boolean overlay) { f_8906_.m_9829_(new ServerGamePacketListenerImpl.Message(text, overlay)); }

    /** teleportTo(level, x, y, z, yRot, xRot): moves between levels too */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_284548_().m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            level.m_8834_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /** restoreFrom(old, alive): a copy made on respawn; Forge keeps the "PlayerPersisted" part of the persistent data */
    public void m_9015_(ServerPlayer old, boolean alive) {
        if (alive) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
        }
        m_143403_(old.f_8941_.m_9290_());
        permissionLevel = old.permissionLevel;
        CompoundTag persisted = old.getPersistentData().m_128469_("PlayerPersisted");
        if (old.getPersistentData().m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", persisted.m_6426_());
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
    }

    /** createItemCooldowns: the client is told of each cooldown as it starts and as it ends */
    @Override
    protected ItemCooldowns m_7982_() {
        return new ItemCooldowns() {
            @Override
            protected void m_6899_(Item item, int ticks) { f_8906_.m_9829_(new Cooldown(item, ticks)); }

            @Override
            protected void m_7432_(Item item) { f_8906_.m_9829_(new Cooldown(item, 0)); }
        };
    }

    /** The packet that tells the client an item's cooldown in ticks (0: ended). */
    public record Cooldown(Item item, int ticks) {}
}
