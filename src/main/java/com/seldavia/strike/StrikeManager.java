/*
 * Runs strikes on the server, from a cast request to removal. cast checks the request, then calls
 * start, which builds the Strike for the skill, registers it, files its undo log and sends its
 * payload to nearby players. tick advances every registered strike once per call and drops strikes
 * that finish or throw. ACTIVE and UNDO are static and shared by all methods; filming state lives
 * on each Strike and is cleared through filmDone.
 */
package com.seldavia.strike;

import com.seldavia.ShootingStar;
import com.seldavia.config.ServerConfig;
import com.seldavia.network.Net;
import com.seldavia.platform.Platform;
import com.seldavia.registry.ModItems;
import com.seldavia.registry.ModSounds;
import com.seldavia.skill.Skill;
import com.seldavia.skill.StrikeParams;
import com.seldavia.world.DeadWorld;
import com.seldavia.world.Reaper;
import com.seldavia.world.UndoLog;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side tracking of running strikes and of each player's undo stack.
 */
public final class StrikeManager {

    /**
     * Strikes by id. The linked map keeps start order, so tick and sync visit older strikes first.
     */
    private static final Int2ObjectLinkedOpenHashMap<Strike> ACTIVE = new Int2ObjectLinkedOpenHashMap<>();
    /**
     * Per-player undo logs, newest at the head.
     */
    private static final Map<UUID, Deque<UndoLog>> UNDO = new HashMap<>();
    /**
     * Only ever incremented. clear does not reset it, so ids stay unique across clears.
     */
    private static int nextId = 1;

    private StrikeManager() {
    }

    /**
     * Validates a cast request on the server and starts the strike if every check passes.
     */
    public static void cast(ServerPlayer player, Net.CastPayload payload) {
        ServerConfig cfg = ServerConfig.get();
        // Rejects an out-of-range index before byIndex is called.
        if (payload.skill() < 0 || payload.skill() >= Skill.count()) {
            return;
        }
        Skill skill = Skill.byIndex(payload.skill());

        // Without a remote the request is dropped with no denied message.
        ItemStack remote = remoteOf(player);
        if (remote == null) {
            return;
        }
        // Checks run in a fixed order and only the first failure sends a message.
        if (cfg.requireOp && !player.m_20310_(2)) {
            deny(player, "message.shootingstar.denied.op");
            return;
        }
        if (!player.m_7500_() && !cfg.allowSurvival) {
            deny(player, "message.shootingstar.denied.survival");
            return;
        }
        if (player.m_36335_().m_41519_(remote.m_41720_())) {
            deny(player, "message.shootingstar.denied.recharging");
            return;
        }
        if (activeFilmOf(player) != null) {
            deny(player, "message.shootingstar.denied.busy");
            return;
        }
        // World-ending skills are allowed only in the level keyed Level.f_46428_.
        if (skill.endsWorld() && player.m_9236_().m_46472_() != Level.f_46428_) {
            deny(player, "message.shootingstar.denied.no_sun");
            return;
        }
        if (skill.endsWorld() && DeadWorld.isDead(player.m_9236_().m_7654_())) {
            deny(player, "message.shootingstar.denied.already_dead");
            return;
        }

        Vec3 target = payload.target();
        // The finite check matters because a NaN distance compares false with the limit and would
        // otherwise pass the range check.
        if (!Double.isFinite(target.f_82479_) || !Double.isFinite(target.f_82480_) || !Double.isFinite(target.f_82481_)
                || target.m_82554_(player.m_20182_()) > cfg.maxTargetDistance) {
            deny(player, "message.shootingstar.denied.range");
            return;
        }

        // Clamp before trusting. Seven Stars is allowed four times the usual radius.
        float maxSize = skill == Skill.SEVEN_STARS ? cfg.maxRadius * 4 : cfg.maxRadius;
        // Example: with maxRadius 16, Seven Stars is clamped to 64 and other skills to 16.
        StrikeParams params = payload.params().sanitized(skill, maxSize);

        start(player, skill, target, payload.yaw(), params);
        // The cooldown is in ticks: 20 for players passing m_7500_, otherwise seconds times 20, so
        // 30 seconds gives 600.
        player.m_36335_().m_41524_(remote.m_41720_(), player.m_7500_() ? 20 : cfg.survivalRechargeSeconds * 20);
    }

    public static Strike start(ServerPlayer player, Skill skill, Vec3 target, float yaw, StrikeParams params) {
        ServerLevel level = player.m_284548_();
        int id = nextId++;
        // Each strike gets its own seed from the level's random source.
        long seed = level.m_213780_().m_188505_();

        // World-ending strikes never get an undo log, even with undo enabled.
        UndoLog undo = ServerConfig.get().undo && !skill.endsWorld()
                ? new UndoLog(id, player.m_20148_(), level.m_46472_(), skill.code, level.m_46467_())
                : null;

        Strike strike = switch (skill) {
            case SUN_RAY -> new SunRayStrike(id, level, player, target, yaw, params, seed, undo);
            case RAILGUN -> new RailgunStrike(id, level, player, target, yaw, params, seed, undo);
            case EVENT_HORIZON -> new EventHorizonStrike(id, level, player, target, yaw, params, seed, undo);
            case GUNGNIR -> new GungnirStrike(id, level, player, target, yaw, params, seed, undo);
            case SEVEN_STARS -> new SevenStarsStrike(id, level, player, target, yaw, params, seed, undo);
        };
        // If start throws, the strike is never registered.
        strike.start();
        ACTIVE.put(id, strike);

        if (undo != null) {
            Deque<UndoLog> stack = UNDO.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>());
            stack.addFirst(undo);
            // The depth is at least 1. Example: with undoDepth 3 and a fourth log added, the
            // oldest is dropped.
            while (stack.size() > Math.max(1, ServerConfig.get().undoDepth)) {
                stack.removeLast();
            }
        }

        // While filming, the caster is left out of the press sound.
        level.m_6263_(strike.params.film() ? player : null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.REMOTE_PRESS.m_203334_(), SoundSource.PLAYERS, 1.0F, 1.0F);

        // The caster and every player within reach of the target get the payload.
        for (ServerPlayer other : level.m_6907_()) {
            // The caster always gets the payload, even when farther from the target than reach.
            if (other == player || other.m_20182_().m_82554_(target) <= strike.reach()) {
                Platform.INSTANCE.send(other, strike.payloadFor(other));
            }
        }

        ShootingStar.LOGGER.info("{} pressed the button: {} at {} (size {}, speed {})",
                player.m_7755_().getString(), skill.code, target, params.size(), params.speed());
        return strike;
    }

    public static void filmDone(ServerPlayer player, int strikeId) {
        Strike strike = ACTIVE.get(strikeId);
        // Unknown ids and requests from anyone other than the caster are ignored.
        if (strike != null && strike.caster.equals(player.m_20148_())) {
            strike.filmRunning = false;
        }
    }

    public static void tick(MinecraftServer server) {
        // Removal goes through the iterator, so the map can shrink during the loop.
        for (ObjectIterator<Strike> it = ACTIVE.values().iterator(); it.hasNext(); ) {
            Strike strike = it.next();
            try {
                strike.tick();
            } catch (RuntimeException crash) {
                ShootingStar.LOGGER.error("Strike {} failed", strike.id, crash);
                // A throwing strike is logged and dropped without running any done handling.
                it.remove();
                continue;
            }
            if (strike.isDone()) {
                it.remove();
            }
        }
    }

    /** Sends the player every running strike in its level whose target is within reach. */
    public static void sync(ServerPlayer player) {
        for (Strike strike : ACTIVE.values()) {
            // Comparing by identity limits this to the player's current level.
            if (strike.level == player.m_9236_() && player.m_20182_().m_82554_(strike.target) <= strike.reach()) {
                Platform.INSTANCE.send(player, strike.payloadFor(player));
            }
        }
    }

    public static boolean allowDamage(LivingEntity entity, DamageSource source) {
        // While the player films, only these three damage types get through; every other source is
        // refused.
        if (entity instanceof ServerPlayer player && activeFilmOf(player) != null) {
            return source.m_276093_(Reaper.ERASED) || source.m_276093_(DamageTypes.f_268724_)
                    || source.m_276093_(DamageTypes.f_286979_);
        }
        return true;
    }

    @Nullable
    public static Strike activeFilmOf(ServerPlayer player) {
        for (Strike strike : ACTIVE.values()) {
            // This is a linear scan over all strikes, and the first match wins.
            if (strike.filmRunning && strike.caster.equals(player.m_20148_())) {
                return strike;
            }
        }
        return null;
    }

    @Nullable
    public static UndoLog popUndo(UUID player) {
        Deque<UndoLog> stack = UNDO.get(player);
        // Takes the newest log off the stack, or returns null when the player has no stack or it
        // is empty.
        return stack == null ? null : stack.pollFirst();
    }

    @Nullable
    public static UndoLog peekUndo(UUID player) {
        Deque<UndoLog> stack = UNDO.get(player);
        return stack == null ? null : stack.peekFirst();
    }

    public static int activeCount() {
        return ACTIVE.size();
    }

    public static void clear() {
        ACTIVE.clear();
        UNDO.clear();
    }

    @Nullable
    private static ItemStack remoteOf(ServerPlayer player) {
        // The main hand is checked before the off hand.
        if (player.m_21205_().m_150930_(ModItems.STELLAR_REMOTE)) {
            return player.m_21205_();
        }
        if (player.m_21206_().m_150930_(ModItems.STELLAR_REMOTE)) {
            return player.m_21206_();
        }
        return null;
    }

    private static void deny(ServerPlayer player, String key) {
        Platform.INSTANCE.send(player, new Net.DeniedPayload(key));
    }
}
